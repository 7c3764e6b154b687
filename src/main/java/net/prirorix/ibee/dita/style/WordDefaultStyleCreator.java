/*
 * Writes document-wide defaults into a docx4j package: 1.15 line spacing on the default paragraph
 * style, fixed page margins and, if setPageSize was called beforehand, the page size. A new
 * section-properties object replaces whatever the body held before, so earlier section settings
 * are lost.
 */
package net.prirorix.ibee.dita.style;

import java.math.BigInteger;

import org.docx4j.jaxb.Context;
import org.docx4j.model.structure.PageDimensions;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.Body;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Style;

public class WordDefaultStyleCreator {
	
	private PageSize pageSize;
	
	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}
	
	public void createDefaultStyle(WordprocessingMLPackage wordMLPackage) {
		
		// default style
		Style style = wordMLPackage.getMainDocumentPart().getStyleDefinitionsPart().getDefaultParagraphStyle();
		ObjectFactory factory = Context.getWmlObjectFactory();
		PPr paragraphProperties = factory.createPPr();
		PPrBase.Spacing sp = factory.createPPrBaseSpacing();
		// Under the AUTO rule the line value counts 240ths of a single line, so 276 / 240 = 1.15.
		sp.setLine(BigInteger.valueOf(276)); // 1.15 lines
		sp.setLineRule(STLineSpacingRule.AUTO);
		paragraphProperties.setSpacing(sp);
		style.setPPr(paragraphProperties);
		
		// default page size and margin
		Body body = wordMLPackage.getMainDocumentPart().getJaxbElement().getBody();
        PageDimensions page = new PageDimensions();        
        // Only the margin object of a fresh PageDimensions is taken over; the four setters below
        // overwrite its values.
        SectPr.PgMar pgMar = page.getPgMar();            
        SectPr sectPr = factory.createSectPr();
        body.setSectPr(sectPr);
        sectPr.setPgMar(pgMar);
        
        // margin
        pgMar.setLeft(BigInteger.valueOf(1022));
        // Margins are in twips: 1022 / 1440 in ≈ 18 mm on each side, 2266 ≈ 40 mm at the top, 1133
        // ≈ 20 mm at the bottom.
        pgMar.setRight(BigInteger.valueOf(1022));
        pgMar.setTop(BigInteger.valueOf(2266));
        pgMar.setBottom(BigInteger.valueOf(1133));
        
        // page size
        if (this.pageSize != null) {
			SectPr.PgSz pgSz = factory.createSectPrPgSz();
			pgSz.setW(BigInteger.valueOf(this.pageSize.getWidth()));
			pgSz.setH(BigInteger.valueOf(this.pageSize.getHeight()));
			sectPr.setPgSz(pgSz);
		        	
        }
		
	}

	

}
