/*
 * Turns a DitaElement into a StyleElement made from its runtime class, its output classes and any
 * extra class names. It then asks the StyleEngine for single formatting properties and writes each
 * one it gets onto a docx4j paragraph or run through WordStyleUtil. A null answer leaves that
 * property as it was. The engine starts as a DefaultStyleEngine and serves every applyStyle call
 * until setStyleEngine replaces it.
 */
package net.prirorix.ibee.dita.builder.word;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.StyleElement;
import net.prirorix.ibee.dita.style.StyleEngine;
import net.prirorix.ibee.dita.style.WordStyleUtil;

import org.docx4j.wml.P;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;

public abstract class ADitaElementWordStylist {
    /**
     * Read on every applyStyle call, so replacing it affects only nodes styled afterwards.
     */
    protected StyleEngine styleEngine = new DefaultStyleEngine();

    public void setStyleEngine(StyleEngine engine) {
        styleEngine = engine;
    }

    
    protected void applyStyle(P p, DitaElement element) {
        applyStyle(p,element,null);
    }
    protected void applyStyle(R run, DitaElement element) {
        applyStyle(run,element,null);
    }
    /**
     * Sets run-level properties only: colour, size, bold, underline and italic, each applied on
     * its own when the engine returns a value.
     */
    protected void applyStyle(R run, DitaElement element, String[] additionalStyles) {
        StyleElement styleElement = createStyleElement(element, additionalStyles);

        // Set color
        // only run style
        String color = styleEngine.getColor(styleElement);
        if (color != null) {
            WordStyleUtil.setColor(color, run);
        }
        Double textSize = styleEngine.getTextSize(styleElement);
        if (textSize != null) {
            // The size is truncated, not rounded: an engine value of 10.7 is written as 10.
            WordStyleUtil.setTextSize((int) textSize.doubleValue(), run);
        }
        Boolean isBold = styleEngine.isBold(styleElement);
        if (isBold != null) {
            WordStyleUtil.setBold(isBold, run);
        }
        Boolean isUnderline = styleEngine.isUnderline(styleElement);
        if (isUnderline != null) {
            WordStyleUtil.setUnderline(isUnderline, run);
        }
        Boolean isItalic = styleEngine.isItalic(styleElement);
        if (isItalic != null) {
            WordStyleUtil.setItalic(isItalic, run);
        }
    }

    /**
     * Applies the style of the stylist to the element, given the element as well
     * as additional styles that should be applied
     * 
     * @param p                 the paragraph on which the style is applied
     * @param element           the associated dita element
     * @param additionalStyles  the additional styles to apply
     */
    protected void applyStyle(P p, DitaElement element, String[] additionalStyles) {
        StyleElement styleElement = createStyleElement(element, additionalStyles);

        Double before = styleEngine.getMarginTop(styleElement);
        Double after = styleEngine.getMarginBottom(styleElement);
        Double lineSpacing = styleEngine.getLineSpacing(styleElement);

        // Spacing is written in one call as soon as any of the three values exists. Each missing
        // value is passed as -1 and the others are truncated: top 6.0, bottom null and line
        // spacing 1.5 become setLineSpacing(6, -1, 1, p).
        if (lineSpacing != null || before != null || after != null) {
            double beforeValue = getValue(before, -1);
            double afterValue = getValue(after, -1);
            double lineSpacingValue = getValue(lineSpacing, -1);
            WordStyleUtil.setLineSpacing((int) beforeValue, (int) afterValue, (int) lineSpacingValue, p);
        }

        // Set indention
        Double left = styleEngine.getMarginLeft(styleElement);
        Double right = styleEngine.getMarginRight(styleElement);
        // Same pattern as spacing: left 12.5 with right null becomes setIndention(12, -1, p).
        if (left != null || right != null) {
            double leftValue = getValue(left, -1);
            double rightValue = getValue(right, -1);
            WordStyleUtil.setIndention((int) leftValue, (int) rightValue, p);
        }

        // Set numbering
        // only paragraph style
        Integer numberingLevel = styleEngine.getNumberingLevel(styleElement);
        Integer numberingId = styleEngine.getNumberingId(styleElement);
        String pStyle = styleEngine.getNumberingStyle(styleElement);
        // Numbering falls back in three steps. Level, id and style together use the style; level
        // and id without a style omit it; a level alone uses numbering id 1. An id or style
        // without a level adds no numbering.
        if (numberingLevel != null && numberingId != null && pStyle != null) {
            WordStyleUtil.createNumbering(p, numberingLevel, numberingId, pStyle);
        } else if (numberingLevel != null && numberingId != null) {
            WordStyleUtil.createNumbering(p, numberingLevel, numberingId);
        } else if (numberingLevel != null) {
            WordStyleUtil.createNumbering(p, numberingLevel, 1);
        }
        StyleEngine.Alignment justify = styleEngine.getAlignment(styleElement);
        if (justify != null) {
            WordStyleUtil.setAlignment(justify, p);
        }

        String externalStyle = styleEngine.getExternalStyle(styleElement);
        if (externalStyle != null) {
            // Set last, so if earlier calls also put a paragraph style on these properties, this
            // one is what remains.
            PPrBase.PStyle rStyle = new PPrBase.PStyle();
            rStyle.setVal(externalStyle);
            WordStyleUtil.getProperties(p).setPStyle(rStyle);
        }
    }
    /**
     * Builds the key handed to the engine: the element's runtime class as type, then its output
     * classes in order, followed by any additional styles.
     */
    protected StyleElement createStyleElement(DitaElement element, String[] additionalStyles) {
        StyleElement styleElement = new StyleElement();
        styleElement.setType(element.getClass());
        List<String> styleClasses = new ArrayList<String>();

        // Copying the classes of the element to a string array
        for (String styleId : element.getOutputClasses()) {
            // Output classes are trimmed and blank ones dropped, so " li " matches the same rules
            // as "li". Additional styles are appended as given, without trimming.
            styleId = styleId.trim();
            if (styleId.length() == 0) {
                continue;
            }
            styleClasses.add(styleId);
        }

        // Appending additional style classes
        if (additionalStyles != null) {
            for (String styleId : additionalStyles) {
                styleClasses.add(styleId);
            }
        }

        styleElement.addClasses(styleClasses);
        return styleElement;
    }

    protected double getValue(Double d, double defaultValue) {
        if (d != null) {
            return d;
        }
        return defaultValue;
    }
}
