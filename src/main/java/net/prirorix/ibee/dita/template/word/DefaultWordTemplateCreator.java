/*
 * Builds the built-in DOCX template in memory. It creates a package, sets up numbering and
 * abstract numbering sized from the optional text size, then applies default styles for the
 * configured page size. Finally it adds one paragraph holding a single run with the "${all}"
 * placeholder. Call setTextSize and setPageSize before createDefaultTemplate, because the fields
 * are read only there.
 */
package net.prirorix.ibee.dita.template.word;

import net.prirorix.ibee.dita.style.PageSize;
import net.prirorix.ibee.dita.style.WordDefaultStyleCreator;
import net.prirorix.ibee.dita.writer.word.AbstractNumHelper;
import net.prirorix.ibee.dita.writer.word.NumberingUtil;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.R;
import org.docx4j.wml.Text;

/**
 * Generates an WORD-Templated (WordML) File in which the generated
 * XML-Document gets inserted {@link WordTemplateProcessor}.
 *
 */
public class DefaultWordTemplateCreator {

	private Integer fixTextSize;
	private PageSize pageSize;
	public void setTextSize(Integer fixTextSize) {
		this.fixTextSize = fixTextSize;
	}

	public WordprocessingMLPackage createDefaultTemplate() throws InvalidFormatException {
		
		// Create a package
		WordprocessingMLPackage wordMLPackage = WordprocessingMLPackage.createPackage();
		NumberingUtil.initNumbering(wordMLPackage);
		
		// The title size is twice the text size, so a text size of 10 gives 20. Without a text
		// size, null is passed to the numbering helper.
		Integer fixTitleSize = null;
		if (fixTextSize != null) {
			fixTitleSize = fixTextSize.intValue() * 2;
		}

		AbstractNumHelper numHelper = new AbstractNumHelper();
		numHelper.setTitleSize(fixTitleSize);
		numHelper.createAbstractNum(wordMLPackage);

		// Set default style
		createDefaultStyle(wordMLPackage);
		
		// factory for creating the WordML elements
		ObjectFactory factory = Context.getWmlObjectFactory();

		// the document contains a list of paragraphs
		// P represents a paragraph in the docx file
		MainDocumentPart templateDocumentPart = wordMLPackage.getMainDocumentPart();

		Text text = factory.createText();
		// Uses the key finder's default "${" prefix and "}" suffix around the key "all".
		text.setValue("${all}");
		
		P paragraph = factory.createP();
		templateDocumentPart.getContent().add(paragraph);
		
		R run = factory.createR();
		run.getContent().add(text);
		paragraph.getContent().add(run);
		
		return wordMLPackage;
	}
	
	private void createDefaultStyle(WordprocessingMLPackage wordMLPackage) {
		WordDefaultStyleCreator styleCreator = new WordDefaultStyleCreator();
		// pageSize is null unless setPageSize was called, and is passed on as-is.
		styleCreator.setPageSize(pageSize);
		styleCreator.createDefaultStyle(wordMLPackage);
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

}
