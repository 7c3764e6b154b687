/*
 * Builds three list definitions in a Word package's numbering part: a multilevel decimal list
 * (abstract and num id 2) and two nine-level bullet lists (ids 3 and 4). createAbstractNum is the
 * entry point; it calls the three create*AbstractNum methods in turn. Each one registers an
 * AbstractNum, fills its nine levels through the matching create*Level method, and gets
 * indentation from createIndent. The only mutable state is fixTitleSize, which must be set through
 * setTitleSize before createAbstractNum to affect the numbered levels' text size. The two bullet
 * lists differ only in id and in starting eight indent steps further in.
 */
package net.prirorix.ibee.dita.writer.word;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

import net.prirorix.ibee.core.log.LogUtil;

import org.docx4j.jaxb.Context;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.NumberingDefinitionsPart;
import org.docx4j.wml.CTLongHexNumber;
import org.docx4j.wml.Color;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.Lvl;
import org.docx4j.wml.NumFmt;
import org.docx4j.wml.NumberFormat;
import org.docx4j.wml.Numbering;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.RFonts;
import org.docx4j.wml.RPr;
import org.docx4j.wml.STHint;
import org.docx4j.wml.U;
import org.docx4j.wml.UnderlineEnumeration;

/**
 * Provide method to generate the abstract numbering (numbered, bulleted, ...).
 *
 */
public class AbstractNumHelper {
	/**
	 * Text size in half-points that overrides the 36/32 defaults on every numbered-list level;
	 * null keeps the defaults. It is read only in createNumberingLevel, so a change made after
	 * createAbstractNum has run does not alter levels already built.
	 */
	private Integer fixTitleSize = null;
	
	public void setTitleSize(Integer size) {
		this.fixTitleSize = size;
	}
	
	
	/**
	 * The numbering definitions part is used as returned, so the main document part must already
	 * have one, or the first call to addAbstractListNumberingDefinition fails on null. Lists
	 * become available under num ids 2, 3 and 4.
	 */
	public void createAbstractNum(WordprocessingMLPackage wordMLPackage) {
		NumberingDefinitionsPart ndp = 
				wordMLPackage.getMainDocumentPart().getNumberingDefinitionsPart();
		createNumberingAbstractNum(ndp);
		createBulletAbstractNum(ndp);
		createBullet2AbstractNum(ndp);
	}
	
    protected void createNumberingAbstractNum(NumberingDefinitionsPart ndp) {

        // Add an AbstractList for our numbered list style
        Numbering.AbstractNum abstractNum = Context.getWmlObjectFactory()
                .createNumberingAbstractNum();
        ndp.addAbstractListNumberingDefinition(abstractNum);

        // Id 2 ties this definition to the num built at the end of the method, whose AbstractNumId
        // is also 2.
        abstractNum.setAbstractNumId(BigInteger.valueOf(2L));

        // <w:nsid w:val="6ECB300A"/>
        CTLongHexNumber nsid = Context.getWmlObjectFactory().createCTLongHexNumber();
        abstractNum.setNsid(nsid);
        nsid.setVal("6ECB300A");

        // <w:multiLevelType w:val="multilevel"/>
        Numbering.AbstractNum.MultiLevelType multiLevelType = Context.getWmlObjectFactory()
                .createNumberingAbstractNumMultiLevelType();
        abstractNum.setMultiLevelType(multiLevelType);
        multiLevelType.setVal("multilevel");

        // <w:tmpl w:val="040C001F"/>
        CTLongHexNumber tmpl = Context.getWmlObjectFactory().createCTLongHexNumber();
        abstractNum.setTmpl(tmpl);
        tmpl.setVal("040C001F");

        // Create 9 level definitions
        abstractNum.getLvl().clear();

        // Word list definitions use levels 0 through 8, so nine entries are added in index order,
        // and each level's ilvl matches its position in the list.
        for (int i = 0; i < 9; i++) {
            abstractNum.getLvl().add(i, createNumberingLevel(i));
        }

        // Create object for num (không cần thiết)
        Numbering numbering = Context.getWmlObjectFactory().createNumbering();
        numbering.getAbstractNum().add(abstractNum);
        Numbering.Num num = Context.getWmlObjectFactory().createNumberingNum();
        numbering.getNum().add(num);

        Numbering.Num.AbstractNumId numAbstractNumId = Context.getWmlObjectFactory()
                .createNumberingNumAbstractNumId();
        num.setAbstractNumId(numAbstractNumId);
        // Num id and referenced abstract id are both 2, matching the id set on abstractNum above.
        numAbstractNumId.setVal(BigInteger.valueOf(2L));
        num.setNumId(BigInteger.valueOf(2L));
    }
    
    protected void createBulletAbstractNum(NumberingDefinitionsPart ndp) {

       // Add an AbstractList for our bulleted list style
       Numbering.AbstractNum abstractNum = Context.getWmlObjectFactory()
               .createNumberingAbstractNum();
       ndp.addAbstractListNumberingDefinition(abstractNum);

       // Id 3 keeps this bullet definition apart from the numbered one (2) and the
       // further-indented copy (4).
       abstractNum.setAbstractNumId(BigInteger.valueOf(3L));

       // <w:nsid w:val="626A5A7A"/>
       CTLongHexNumber nsid = Context.getWmlObjectFactory().createCTLongHexNumber();
       abstractNum.setNsid(nsid);
       nsid.setVal("626A5A7A");

       // <w:multiLevelType w:val="hybridMultilevel"/>
       Numbering.AbstractNum.MultiLevelType multiLevelType = Context.getWmlObjectFactory()
               .createNumberingAbstractNumMultiLevelType();
       abstractNum.setMultiLevelType(multiLevelType);
       multiLevelType.setVal("hybridMultilevel");

       // <w:tmpl w:val="6480E1DA"/>
       CTLongHexNumber tmpl = Context.getWmlObjectFactory().createCTLongHexNumber();
       abstractNum.setTmpl(tmpl);
       tmpl.setVal("6480E1DA");

       // Create 9 level definitions
       abstractNum.getLvl().clear();

       for (int i = 0; i < 9; i++) {
           // The nine levels alternate between two bullet glyphs by level parity; see
           // createBulletLevel.
           abstractNum.getLvl().add(i, createBulletLevel(i));
       }

       // Create object for num (không cần thiết)
       Numbering numbering = Context.getWmlObjectFactory().createNumbering();
       numbering.getAbstractNum().add(abstractNum);
       Numbering.Num num = Context.getWmlObjectFactory().createNumberingNum();
       numbering.getNum().add(num);

       Numbering.Num.AbstractNumId numAbstractNumId = Context.getWmlObjectFactory()
               .createNumberingNumAbstractNumId();
       num.setAbstractNumId(numAbstractNumId);
       numAbstractNumId.setVal(BigInteger.valueOf(3L));
       num.setNumId(BigInteger.valueOf(3L));
   }
    
    //copy createBullet AbstractNum but set the id to 4
    protected void createBullet2AbstractNum(NumberingDefinitionsPart ndp) {

       // Add an AbstractList for our bulleted list style
       Numbering.AbstractNum abstractNum = Context.getWmlObjectFactory()
               .createNumberingAbstractNum();
       ndp.addAbstractListNumberingDefinition(abstractNum);

       // Apart from this id and the num id 4 below, the definition matches
       // createBulletAbstractNum; the visible difference comes only from createBullet2Level.
       abstractNum.setAbstractNumId(BigInteger.valueOf(4L));

       // <w:nsid w:val="626A5A7A"/>
       CTLongHexNumber nsid = Context.getWmlObjectFactory().createCTLongHexNumber();
       abstractNum.setNsid(nsid);
       nsid.setVal("626A5A7A");

       // <w:multiLevelType w:val="hybridMultilevel"/>
       Numbering.AbstractNum.MultiLevelType multiLevelType = Context.getWmlObjectFactory()
               .createNumberingAbstractNumMultiLevelType();
       abstractNum.setMultiLevelType(multiLevelType);
       multiLevelType.setVal("hybridMultilevel");

       // <w:tmpl w:val="6480E1DA"/>
       CTLongHexNumber tmpl = Context.getWmlObjectFactory().createCTLongHexNumber();
       abstractNum.setTmpl(tmpl);
       tmpl.setVal("6480E1DA");

       // Create 9 level definitions
       abstractNum.getLvl().clear();

       for (int i = 0; i < 9; i++) {
           // createBullet2Level shifts indentation by eight levels, so level 0 here sits where
           // level 8 of the first bullet list would.
           abstractNum.getLvl().add(i, createBullet2Level(i));
       }

       // Create object for num (không cần thiết)
       Numbering numbering = Context.getWmlObjectFactory().createNumbering();
       numbering.getAbstractNum().add(abstractNum);
       Numbering.Num num = Context.getWmlObjectFactory().createNumberingNum();
       numbering.getNum().add(num);

       Numbering.Num.AbstractNumId numAbstractNumId = Context.getWmlObjectFactory()
               .createNumberingNumAbstractNumId();
       num.setAbstractNumId(numAbstractNumId);
       numAbstractNumId.setVal(BigInteger.valueOf(4L));
       num.setNumId(BigInteger.valueOf(4L));
   }

    /**
     * Creating ordered list level, decimals format
     * 
     * @param level
     * @return The Lvl object at this level
     */
    protected Lvl createNumberingLevel(final int level) {
        // <w:lvl w:ilvl="level">
        Lvl lvl = Context.getWmlObjectFactory().createLvl();
        lvl.setIlvl(BigInteger.valueOf(level));
        // <w:start w:val="1"/>
        Lvl.Start start = Context.getWmlObjectFactory().createLvlStart();
        lvl.setStart(start);
        start.setVal(BigInteger.valueOf(1));

        // <w:numFmt w:val="decimal"/>
        NumFmt numFmt = Context.getWmlObjectFactory().createNumFmt();
        lvl.setNumFmt(numFmt);
        numFmt.setVal(NumberFormat.DECIMAL);

        // <w:lvlText w:val="%1.%2."/> for level 1, and so on
        Lvl.LvlText lvlText = Context.getWmlObjectFactory().createLvlLvlText();
        lvl.setLvlText(lvlText);
        String value = "";
        // One placeholder is added per level from the top down, so level 0 gives "%1." and level 2
        // gives "%1.%2.%3.", which produces labels such as 1.2.3.
        for(int i=0; i<level + 1; i++) {
        	value += "%" + (i+1) + ".";
        }
        lvlText.setVal(value);

        // <w:lvlJc w:val="left"/>
        Jc jc = Context.getWmlObjectFactory().createJc();
        lvl.setLvlJc(jc);
        jc.setVal(JcEnumeration.LEFT);

        // <w:pPr><w:ind .../></w:pPr>
        PPr pPr = Context.getWmlObjectFactory().createPPr();
        lvl.setPPr(pPr);
        // Indentation grows with the level; createIndent shows the numbers.
        pPr.setInd(createIndent(level));

        // <w:rPr><w:rFonts w:hint="default"/></w:rPr>
        RPr rPr = Context.getWmlObjectFactory().createRPr();
        lvl.setRPr(rPr);
        RFonts rFonts = Context.getWmlObjectFactory().createRFonts();
        rPr.setRFonts(rFonts);
        rFonts.setHint(STHint.DEFAULT);
        
        // top level: red, underlined, size 36; deeper levels: green, size 32
		if(level == 0) {
			Color c = new Color();
			c.setVal("FF0000");
			rPr.setColor(c);
			
			U underline = new U();
			underline.setVal(UnderlineEnumeration.SINGLE);
			rPr.setU(underline);
			
			HpsMeasure size = new HpsMeasure();
			// Sizes are in half-points, so 36 means 18 pt and 32 means 16 pt.
			size.setVal(new java.math.BigInteger("36"));
			rPr.setSz(size);
		} else {
			Color c = new Color();
			c.setVal("008000");
			rPr.setColor(c);
			HpsMeasure size = new HpsMeasure();
			size.setVal(new java.math.BigInteger("32"));
			rPr.setSz(size);
		}
	
		//fixed size, if configured
		if(fixTitleSize!=null) {
			HpsMeasure size = new HpsMeasure();
			// The Integer passes through its decimal string, e.g. 28 becomes half-point size 28,
			// which is 14 pt.
			size.setVal(new java.math.BigInteger(String.valueOf(fixTitleSize)));
			rPr.setSz(size);
		}
        return lvl;

    }
    
    /**
     * Creating bulleted list level
     * 
     * @param level
     * @return The Lvl object at this level
     */
    protected Lvl createBulletLevel(final int level) {

        // <w:lvl w:ilvl="level">
        Lvl lvl = Context.getWmlObjectFactory().createLvl();
        lvl.setIlvl(BigInteger.valueOf(level));
        // <w:start w:val="1"/>
        Lvl.Start start = Context.getWmlObjectFactory().createLvlStart();
        lvl.setStart(start);
        start.setVal(BigInteger.valueOf(1));

        // <w:numFmt w:val="bullet"/>
        NumFmt numFmt = Context.getWmlObjectFactory().createNumFmt();
        lvl.setNumFmt(numFmt);
        numFmt.setVal(NumberFormat.BULLET);

        // <w:lvlText/>: symbol bullet on even levels, "o" on odd levels
        Lvl.LvlText lvlText = Context.getWmlObjectFactory().createLvlLvlText();
        lvl.setLvlText(lvlText);
        String value = "*";
        // Even levels (0, 2, 4, 6, 8) use the three-byte UTF-8 sequence below, paired with the
        // Symbol font set further down; odd levels use the letter o in Courier New.
        if(level % 2 == 0 ) {
        	try {
        		byte[] utf8Bytes2 = new byte[] {(byte)0xEF,(byte)0x82, (byte)0xB7};
        		// The "*" default remains only if this decode throws; Java platforms must support
        		// UTF-8, so in practice the decoded character is used.
        		value = new String(utf8Bytes2, "UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		//ignore
        	}		    	
        } else {
        	value = "o";
        }
        lvlText.setVal(value);

        // <w:lvlJc w:val="left"/>
        Jc jc = Context.getWmlObjectFactory().createJc();
        lvl.setLvlJc(jc);
        jc.setVal(JcEnumeration.LEFT);

        // <w:pPr><w:ind .../></w:pPr>
        PPr pPr = Context.getWmlObjectFactory().createPPr();
        lvl.setPPr(pPr);
        pPr.setInd(createIndent(level));

        RPr rPr = Context.getWmlObjectFactory().createRPr();
        lvl.setRPr(rPr);
        RFonts rFonts = Context.getWmlObjectFactory().createRFonts();
        rPr.setRFonts(rFonts);
       
        // The font follows the same parity as the glyph above, so each glyph is shown in its
        // matching font; only the odd branch also sets the complex-script font.
        if(level%2==0) {
        	rFonts.setAscii("Symbol");
        	rFonts.setHint(STHint.DEFAULT);
	        rFonts.setHAnsi("Symbol");
        } else {
        	rFonts.setAscii("Courier New");
        	rFonts.setHint(STHint.DEFAULT);
	        rFonts.setHAnsi("Courier New");
	        rFonts.setCs("Courier New");
        }

        return lvl;

    }
    
    /**
     * Same glyph, font and parity rules as createBulletLevel; it differs in indentation and in
     * logging a failed decode through LogUtil instead of ignoring it.
     */
    protected Lvl createBullet2Level(final int level) {
    	
    	// <w:lvl w:ilvl="level">
        Lvl lvl = Context.getWmlObjectFactory().createLvl();
        lvl.setIlvl(BigInteger.valueOf(level));
        // <w:start w:val="1"/>
        Lvl.Start start = Context.getWmlObjectFactory().createLvlStart();
        lvl.setStart(start);
        start.setVal(BigInteger.valueOf(1));

        // <w:numFmt w:val="bullet"/>
        NumFmt numFmt = Context.getWmlObjectFactory().createNumFmt();
        lvl.setNumFmt(numFmt);
        numFmt.setVal(NumberFormat.BULLET);

        // <w:lvlText/>: symbol bullet on even levels, "o" on odd levels
        Lvl.LvlText lvlText = Context.getWmlObjectFactory().createLvlLvlText();
        lvl.setLvlText(lvlText);
        String value = "*";
        if(level % 2 == 0 ) {
        	try {
        		byte[] utf8Bytes2 = new byte[] {(byte)0xEF,(byte)0x82, (byte)0xB7};
        		value = new String(utf8Bytes2, "UTF-8");
        	} catch (UnsupportedEncodingException e) {
        		LogUtil.log(e);
        	}		    	
        } else {
        	value = "o";
        }
        lvlText.setVal(value);

        // <w:lvlJc w:val="left"/>
        Jc jc = Context.getWmlObjectFactory().createJc();
        lvl.setLvlJc(jc);
        jc.setVal(JcEnumeration.LEFT);

        // <w:pPr><w:ind .../></w:pPr>, indented further than the first bullet list
        PPr pPr = Context.getWmlObjectFactory().createPPr();
        lvl.setPPr(pPr);
        // Passing level + 8 reuses createIndent's formula: level 0 here gets left 3312 and hanging
        // 936 instead of the first bullet list's 432 and 360.
        pPr.setInd(createIndent(level + 8));

        RPr rPr = Context.getWmlObjectFactory().createRPr();
        lvl.setRPr(rPr);
        RFonts rFonts = Context.getWmlObjectFactory().createRFonts();
        rPr.setRFonts(rFonts);
       
        if(level%2==0) {
        	rFonts.setAscii("Symbol");
        	rFonts.setHint(STHint.DEFAULT);
	        rFonts.setHAnsi("Symbol");
        } else {
        	rFonts.setAscii("Courier New");
        	rFonts.setHint(STHint.DEFAULT);
	        rFonts.setHAnsi("Courier New");
	        rFonts.setCs("Courier New");
        }

        return lvl;
    	
    }

    /**
     * Values are in twentieths of a point. Left grows by 360 per level plus a fixed 72, and
     * hanging grows by 72 per level: level 0 gives left 432 and hanging 360, level 1 gives left
     * 792 and hanging 432, and level 8 gives left 3312 and hanging 936.
     */
    protected PPrBase.Ind createIndent(final int level) {
        PPrBase.Ind ind = Context.getWmlObjectFactory().createPPrBaseInd();
        ind.setLeft(BigInteger.valueOf(360 * (level + 1) + 72));
        ind.setHanging(BigInteger.valueOf(360 + 72 * level));
        return ind;
    }

}
