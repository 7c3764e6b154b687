/*
 * Abstract source of style values for a StyleElement: color, text size, spacing, margins,
 * numbering, alignment, font flags, an external style name and a width. The object return types
 * allow null, which DefaultStyleEngine returns for every query, whereas the boolean flags always
 * yield a definite answer.
 */
package net.prirorix.ibee.dita.style;

public abstract class StyleEngine {
	
	/**
	 * WordStyleUtil.setAlignment maps JUSTIFY to Word's BOTH, and any value other than RIGHT or
	 * CENTER, including null, to LEFT.
	 */
	public enum Alignment {
		LEFT, CENTER, RIGHT, JUSTIFY
	}
	
	public abstract String getColor(StyleElement styleElement);
	
	public abstract Double getTextSize(StyleElement styleElement);
	
	public abstract Double getLineSpacing(StyleElement styleElement);
	
	public abstract Double getMarginTop(StyleElement styleElement);
	
	public abstract Double getMarginBottom(StyleElement styleElement);
	
	public abstract Double getMarginLeft(StyleElement styleElement);
	
	public abstract Double getMarginRight(StyleElement styleElement);
	
	public abstract Integer getNumberingLevel(StyleElement styleElement);
	
	public abstract Integer getNumberingId(StyleElement styleElement);
	
	public abstract String getNumberingStyle(StyleElement styleElement);
	
	public abstract Alignment getAlignment(StyleElement styleElement);
	
	public abstract boolean isBold(StyleElement styleElement);
	
	public abstract boolean isUnderline(StyleElement styleElement);
	
	public abstract boolean isItalic(StyleElement styleElement);
	
	public abstract String getExternalStyle(StyleElement styleElement);
	
	public abstract Integer getWidth(StyleElement styleElement);

}
