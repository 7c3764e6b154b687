/*
 * Page dimensions in twips (twentieths of a point), with A4 and A3 presets;
 * WordDefaultStyleCreator copies width and height into the document's page-size element.
 */
package net.prirorix.ibee.dita.style;

public class PageSize {
	
	/**
	 * 11906 twips / 1440 per inch ≈ 8.27 in ≈ 210 mm; the landscape presets swap width and height.
	 */
	public static final PageSize A4_PORTRAIT = new PageSize(11906, 16838);
	public static final PageSize A3_PORTRAIT = new PageSize(16838, 23811);
	public static final PageSize A4_LANDSCAPE = new PageSize(16838, 11906);
	public static final PageSize A3_LANDSCAPE = new PageSize(23811, 16838);
	
	private int wTwips;
	private int hTwips;
	
	public PageSize(int widthTwips, int heightTwips) {
		wTwips = widthTwips;
		hTwips = heightTwips;
	}
	
	public int getWidth() {
		return wTwips;
	}
	
	public void setWidth(int twips) {
		wTwips = twips;
	}
	
	public int getHeight() {
		return hTwips;
	}

	public void setHeight(int twips) {
		hTwips = twips;
	}
}
