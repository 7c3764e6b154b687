/*
 * Static helpers that apply styling to docx4j paragraphs, runs and tables. Each setter gets the
 * element's property object through a getProperties overload, which creates and attaches it when
 * missing, then sets one property on it. Sizes and spacings come in points and are converted to
 * Word units: half-points for text size, twips (points × 20) everywhere else. createNumbering
 * links a paragraph to a list definition, and outputStyles prints the package's styles.
 */
package net.prirorix.ibee.dita.style;

import java.math.BigInteger;

import net.prirorix.ibee.core.exception.IbeeException;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.CTTblPPr;
import org.docx4j.wml.Color;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.Style;
import org.docx4j.wml.Styles;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.TblPr;
import org.docx4j.wml.Text;
import org.docx4j.wml.U;
import org.docx4j.wml.UnderlineEnumeration;

public class WordStyleUtil {	
	
	public static ObjectFactory getFactory() {
		return Context.getWmlObjectFactory();
	}
	
	/**
	 * Word stores font size in half-points, so 11 pt becomes 22.
	 */
	public static void setTextSize(int textSize, R run) {
		RPr runProperties = getProperties(run);
		HpsMeasure size = new HpsMeasure();
		size.setVal(new BigInteger("" + (textSize * 2)));
		runProperties.setSz(size);
	}
	
	public static void setAlignment(StyleEngine.Alignment alignment, P paragraph) {
		PPr paragraphProperties = getProperties(paragraph);
		Jc justification = getFactory().createJc();
		 
		if (alignment == StyleEngine.Alignment.JUSTIFY) {
			justification.setVal(JcEnumeration.BOTH);
		} else if (alignment == StyleEngine.Alignment.RIGHT) {
			justification.setVal(JcEnumeration.RIGHT);
		} else if (alignment == StyleEngine.Alignment.CENTER) {
			justification.setVal(JcEnumeration.CENTER);
		} else {
			justification.setVal(JcEnumeration.LEFT);			
		}
		paragraphProperties.setJc(justification);			
	}
	
	/**
	 * Only true has an effect; false leaves any existing bold setting in place instead of clearing
	 * it.
	 */
	public static void setBold(boolean isBold, R run) {
		RPr runProperties = getProperties(run);
		BooleanDefaultTrue bdt = getFactory().createBooleanDefaultTrue();
		if (isBold) {
			runProperties.setB(bdt);
		}		
	}
	
	/**
	 * As with setBold, false neither sets nor clears italic.
	 */
	public static void setItalic(boolean isItalic, R run) {
		RPr runProperties = getProperties(run);
		BooleanDefaultTrue bdt = getFactory().createBooleanDefaultTrue();
		if (isItalic) {
			runProperties.setI(bdt);
		}		
	}
	
	/**
	 * Applies single underline on true; false changes nothing.
	 */
	public static void setUnderline(boolean isUnderline, R run) {
		RPr runProperties = getProperties(run);
		if (isUnderline) {
			U u = new U();
        	u.setVal(UnderlineEnumeration.SINGLE);
        	runProperties.setU(u);			
		}
	}
	
	/**
	 * Negative before/after values are skipped, and a lineSpacing of zero or less keeps the
	 * default line height; e.g. (6, 0, 14) gives before 120, after 0 and an exact line of 280
	 * twips. A new spacing object replaces any earlier one, so values not given here are dropped.
	 */
	public static void setLineSpacing(int spaceBefore, int spaceAfter, int lineSpacing, P paragraph) {
		PPr pProperties = getProperties(paragraph);
		PPrBase.Spacing spacing = getFactory().createPPrBaseSpacing();
		if (spaceBefore >= 0) {		
			spacing.setBefore(BigInteger.valueOf(spaceBefore * 20));
		}
		if (spaceAfter >= 0) {		
			spacing.setAfter(BigInteger.valueOf(spaceAfter * 20));
		}
		if (lineSpacing > 0) {
			spacing.setLine(BigInteger.valueOf(lineSpacing * 20));
			spacing.setLineRule(STLineSpacingRule.EXACT);
		}
		pProperties.setSpacing(spacing);
	}
	
	/**
	 * Stores the distances in the table's tblpPr positioning properties, creating tblPr and tblpPr
	 * when missing; negative values are skipped, and 10 pt becomes 200 twips.
	 */
	public static void setLineSpacing(int spaceBefore, int spaceAfter, Tbl table) {
		TblPr tblProperties = getProperties(table);
		CTTblPPr tblpProperties = getProperties(tblProperties);
		if (spaceBefore >= 0) {		
			tblpProperties.setTopFromText(BigInteger.valueOf(spaceBefore * 20));
		}
		if (spaceAfter >= 0) {		
			tblpProperties.setBottomFromText(BigInteger.valueOf(spaceAfter * 20));
		}
	}
	
	/**
	 * Indents in points become twips, e.g. 18 → 360; a negative side is left unset, and the new
	 * Ind replaces any earlier indentation entirely.
	 */
	public static void setIndention(int indentLeft, int indentRight, P paragraph) {
		PPr pProperties = getProperties(paragraph);
		PPrBase.Ind ind = new PPrBase.Ind();
		if (indentLeft >= 0) {
			ind.setLeft(BigInteger.valueOf(indentLeft * 20));
		}
		if (indentRight >= 0) {
			ind.setRight(BigInteger.valueOf(indentRight * 20));
		}
		pProperties.setInd(ind);
	}
	
	/**
	 * The string is stored unchanged, so it must already be in Word's form: a hex RRGGBB value or
	 * auto.
	 */
	public static void setColor(String color, R run) {
		RPr runProperties = getProperties(run);
		Color c = new Color();
		c.setVal(color);
		runProperties.setColor(c);
	}
	
	/**
	 * Creates the PPr and attaches it when it is missing, so changes made by callers land on the
	 * paragraph itself.
	 */
	public static PPr getProperties(P paragraph) {
		PPr pProperties = paragraph.getPPr();
		if (pProperties == null) {
			pProperties = getFactory().createPPr();
			paragraph.setPPr(pProperties);
		}
		return pProperties;
	}
	
	public static RPr getProperties(R run) {
		RPr runProperties = run.getRPr();
		if (runProperties == null) {
			runProperties = getFactory().createRPr();
			run.setRPr(runProperties);
		}				
		return runProperties;
	}
	
	public static TblPr getProperties(Tbl table) {
		TblPr tblProperties = table.getTblPr();
		if (tblProperties == null) {
			tblProperties = getFactory().createTblPr();
			table.setTblPr(tblProperties);
		}			
		return tblProperties;
	}
	
	/**
	 * Same create-if-missing pattern one level down; the table setLineSpacing uses it.
	 */
	public static CTTblPPr getProperties(TblPr tblPr) {
		CTTblPPr tblpProperties = tblPr.getTblpPr();
		if (tblpProperties == null) {
			tblpProperties = getFactory().createCTTblPPr();
			tblPr.setTblpPr(tblpProperties);
		}
		return tblpProperties;
	}
	
	/**
	 * Applies the ListParagraph paragraph style.
	 */
	public static void createNumbering(P paragraph, int level, int id) {
		createNumbering(paragraph, level, id, "ListParagraph");
	}
	
	/**
	 * level is the zero-based list level (ilvl), and id must match a numbering instance (numId)
	 * defined in the package's numbering part. The paragraph style is also overwritten with
	 * pStyleName.
	 */
	public static void createNumbering(P paragraph, int level, int id, String pStyleName) {
		PPr ppr = getProperties(paragraph);	    
	    // Create and add <w:numPr>
	    PPrBase.NumPr numPr = getFactory().createPPrBaseNumPr();
	    ppr.setNumPr(numPr);
	    
	    // The <w:ilvl> element
	    PPrBase.NumPr.Ilvl ilvlElement  = getFactory().createPPrBaseNumPrIlvl();
	    numPr.setIlvl(ilvlElement);
	    ilvlElement.setVal(BigInteger.valueOf(level));
	    // The <w:numId> element
	    PPrBase.NumPr.NumId numIdElement = getFactory().createPPrBaseNumPrNumId();
	    numPr.setNumId(numIdElement);
	    numIdElement.setVal(BigInteger.valueOf(id));	
	    
	    PPrBase.PStyle pStyle = new PPrBase.PStyle();
	    pStyle.setVal(pStyleName);
	    ppr.setPStyle(pStyle);
	}
	
	/**
	 * Builds a new paragraph holding one plain-text run, with numbering set; unlike
	 * createNumbering, it sets no paragraph style.
	 */
	private static P createNumberedParagraph(long numIdVal, long ilvlVal, String paragraphText) {
		
		// create paragraph
	    P p = getFactory().createP();
	    Text t  = getFactory().createText();
	    t.setValue(paragraphText);
	    
	    R run  = getFactory().createR();
	    run.getRunContent().add(t);
	    
	    p.getParagraphContent().add(run);
	    	    
	    // Create object for pPr
	    PPr ppr = getFactory().createPPr();
	    p.setPPr(ppr);

	    // Create and add <w:numPr>
	    PPrBase.NumPr numPr = getFactory().createPPrBaseNumPr();
	    ppr.setNumPr(numPr);
	    
	    // The <w:ilvl> element
	    PPrBase.NumPr.Ilvl ilvlElement  = getFactory().createPPrBaseNumPrIlvl();
	    numPr.setIlvl(ilvlElement);
	    ilvlElement.setVal(BigInteger.valueOf(ilvlVal));

	    // The <w:numId> element
	    PPrBase.NumPr.NumId numIdElement = getFactory().createPPrBaseNumPrNumId();
	    numPr.setNumId(numIdElement);
	    numIdElement.setVal(BigInteger.valueOf(numIdVal));	
	    
	    return p;
	}
	
	/**
	 * Prints each style's id and display name to System.out; a Docx4JException from reading the
	 * style part is rethrown as IbeeException.
	 */
	public static void outputStyles(WordprocessingMLPackage wordMLPackage) {
		try {
			Styles styles = wordMLPackage.getMainDocumentPart().getStyleDefinitionsPart().getContents();
			for (Style style : styles.getStyle()) {
				System.out.println("Style " + style.getStyleId() + " : " + style.getName().getVal());		
			}
		} catch (Docx4JException e) {
			throw new IbeeException(e);
		}		
	}

	
	
	
}
