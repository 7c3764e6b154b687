/*
 * Creates a footer part holding one centred paragraph with a PAGE field and links it to the main
 * document part. It then points the last section's properties at that footer as the default
 * footer. A document with no section properties gets a new sectPr set on the body. addPageNumbers
 * does all these steps, and createFooter builds the paragraph from createFieldChar runs.
 */
package net.prirorix.ibee.dita.writer.word;

import java.util.List;

import org.docx4j.jaxb.Context;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.FldChar;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.R;
import org.docx4j.wml.STFldCharType;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Text;

/**
 * Adds a footer with the page number (a PAGE field), centred, to the last section of a document.
 */
public class AddingPageNrToFooter {

	private final ObjectFactory factory = Context.getWmlObjectFactory();

	public void addPageNumbers(WordprocessingMLPackage wordMLPackage) throws InvalidFormatException {
		FooterPart footerPart = new FooterPart();
		// The relationship id returned here is the one the footer reference must carry; the
		// footer's content is set after linking.
		Relationship relationship = wordMLPackage.getMainDocumentPart().addTargetPart(footerPart);
		footerPart.setJaxbElement(createFooter());

		SectPr sectPr = null;
		List<SectionWrapper> sections = wordMLPackage.getDocumentModel().getSections();
		if (!sections.isEmpty()) {
			sectPr = sections.get(sections.size() - 1).getSectPr();
		}
		if (sectPr == null) {
			sectPr = factory.createSectPr();
			wordMLPackage.getMainDocumentPart().getJaxbElement().getBody().setSectPr(sectPr);
		}
		FooterReference footerReference = factory.createFooterReference();
		footerReference.setId(relationship.getId());
		// DEFAULT makes it the footer for the pages of the section that have no first-page or
		// even-page footer.
		footerReference.setType(HdrFtrRef.DEFAULT);
		sectPr.getEGHdrFtrReferences().add(footerReference);
	}

	private Ftr createFooter() {
		P p = factory.createP();
		PPr pPr = factory.createPPr();
		Jc jc = factory.createJc();
		jc.setVal(JcEnumeration.CENTER);
		pPr.setJc(jc);
		p.setPPr(pPr);
		// A field is a BEGIN run, the instruction run, a SEPARATE run, the shown result and an END
		// run; this order must stay.
		p.getContent().add(createFieldChar(STFldCharType.BEGIN));
		R instruction = factory.createR();
		Text text = factory.createText();
		text.setSpace("preserve");
		text.setValue(" PAGE ");
		instruction.getContent().add(factory.createRInstrText(text));
		p.getContent().add(instruction);
		p.getContent().add(createFieldChar(STFldCharType.SEPARATE));
		R value = factory.createR();
		Text number = factory.createText();
		// The result shown until the reader updates the PAGE field.
		number.setValue("1");
		value.getContent().add(number);
		p.getContent().add(value);
		p.getContent().add(createFieldChar(STFldCharType.END));
		Ftr ftr = factory.createFtr();
		ftr.getContent().add(p);
		return ftr;
	}

	private R createFieldChar(STFldCharType type) {
		FldChar fldChar = factory.createFldChar();
		fldChar.setFldCharType(type);
		R run = factory.createR();
		run.getContent().add(factory.createRFldChar(fldChar));
		return run;
	}
}
