/*
 * A StyleEngine that supplies no styling: every value query returns null and every flag returns
 * false. The argument is never read, so any element, even null, gives the same answers.
 */
package net.prirorix.ibee.dita.style;

public class DefaultStyleEngine extends StyleEngine {

	@Override
	public String getColor(StyleElement e) {
		return null;
	}

	@Override
	public Double getTextSize(StyleElement e) {
		return null;
	}

	@Override
	public Double getLineSpacing(StyleElement e) {
		return null;
	}

	@Override
	public Double getMarginTop(StyleElement e) {
		return null;
	}

	@Override
	public Double getMarginBottom(StyleElement e) {
		return null;
	}

	@Override
	public Double getMarginLeft(StyleElement e) {
		return null;
	}

	@Override
	public Double getMarginRight(StyleElement e) {
		return null;
	}

	@Override
	public Integer getNumberingLevel(StyleElement e) {
		return null;
	}

	@Override
	public String getExternalStyle(StyleElement e) {
		return null;
	}

	@Override
	public Alignment getAlignment(StyleElement e) {
		return null;
	}

	/**
	 * Because WordStyleUtil.setBold only acts on true, passing this result to it adds no bold
	 * element; the same holds for the italic and underline flags.
	 */
	@Override
	public boolean isBold(StyleElement e) {
		return false;
	}

	@Override
	public boolean isUnderline(StyleElement e) {
		return false;
	}

	@Override
	public Integer getNumberingId(StyleElement e) {
		return null;
	}

	@Override
	public String getNumberingStyle(StyleElement e) {
		return null;
	}

	@Override
	public boolean isItalic(StyleElement e) {
		return false;
	}

	@Override
	public Integer getWidth(StyleElement e) {
		return null;
	}

}
