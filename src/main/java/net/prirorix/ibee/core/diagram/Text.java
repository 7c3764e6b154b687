/*
 * A diagram element that places a string in a rectangle (x, y, width, height) and keeps every
 * setting for how it is drawn: font, style, horizontal and vertical alignment, rotation, size and
 * size unit, overflow handling and line spacing. All of these are plain mutable fields read back
 * through getters, and none of the setters check their input. The defaults are an OpenSans normal
 * font, left and top alignment, size 10 in pixels, dots at the last white space on overflow, and
 * line spacing 0.8.
 */
package net.prirorix.ibee.core.diagram;

import net.prirorix.ibee.util.math.Frame;

public class Text extends DElement {

	public enum TextSizeType {
		POINTS,
		PIXEL
	}
	public enum TextAlignV {
		TOP,
		CENTER,
		BOTTOM
	}
	public enum TextAlign {
		LEFT,
		CENTER,
		RIGHT
	}

	public enum Overflow {
		PRINT_DOTS,
		PRINT_DOTS_LAST_WHITE_SPACE,
		HIDE,
		SHOW
	}
	
	public enum FontType {
		OPENSANS,
		COURIER
	}
	public enum FontStyle {
		ITALIC,
		NORMAL,
		BOLD
	}
	
	/**
	 * Stays null until setText is called; the constructor never sets it.
	 */
	private String text;
	private double x;
	private double y;
	private double w;
	private double h;
	private FontType fontType = FontType.OPENSANS;
	private FontStyle fontStyle = FontStyle.NORMAL;
	private TextAlign textAlign = TextAlign.LEFT;
	private TextAlignV textAlignV = TextAlignV.TOP;
	private double rotation;
	/**
	 * Gives the unit that textSize is read in, so the default size of 10 means 10 pixels unless
	 * this is switched to POINTS.
	 */
	private TextSizeType textSizeType = TextSizeType.PIXEL;
	private Overflow overflow = Overflow.PRINT_DOTS_LAST_WHITE_SPACE;
	private double textSize = 10;
	private double lineSpacing = 0.8;
	
	/**
	 * Goes through the DElement setters so that new text is drawn black with no background colour,
	 * where the null back colour stands for no background.
	 */
	public Text() {
		super.setForeColor(Color.BLACK);
		super.setBackColor(null);
	}
	
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return this.text;
	}
	
	public void setX(double x) {
		this.x = x;
	}
	@Override
	public double getX() {
		return this.x;
	}
	
	public void setY(double y) {
		this.y = y;
	}
	@Override
	public double getY() {
		return this.y;
	}

	public void setWidth(double w) {
		this.w = w;
	}
	@Override
	public double getWidth() {
		return this.w;
	}
	
	public void setHeight(double h) {
		this.h = h;
	}
	@Override
	public double getHeight() {
		return this.h;
	}
	
	@Override
	public Frame getFrame() {
		return new Frame(this.x,this.y,this.w,this.h);
	}
	
	public double getTextSize() {
		return this.textSize;
	}
	
	public void setTextSize(double textSize) {
		this.textSize = textSize;
	}
	
	public void setTextAlign(TextAlign textAlign) {
		this.textAlign = textAlign;
	}
	public TextAlign getTextAlign() {
		return this.textAlign;
	}
	
	public void setTextAlignV(TextAlignV textAlignV) {
		this.textAlignV = textAlignV;
	}
	public TextAlignV getTextAlignV() {
		return this.textAlignV;
	}
	
	public FontType getFontType() {
		return this.fontType;
	}
	
	public void setFontType(FontType fontType) {
		this.fontType = fontType;
	}
	public FontStyle getFontStyle() {
		return fontStyle;
	}
	public void setFontStyle(FontStyle fontStyle) {
		this.fontStyle = fontStyle;
	}
	
	public double getRotation() {
		return this.rotation;
	}
	
	public void setRotation(double rotation) {
		this.rotation = rotation;
	}
	
	public void setTextsizeType(TextSizeType type) {
		this.textSizeType = type;
	}
	public TextSizeType getTextsizeType() {
		return this.textSizeType;
	}
	
	public double getLineSpacing() {
		return lineSpacing;
	}
	public void setLineSpacing(double lineSpacing) {
		this.lineSpacing = lineSpacing;
	}
	
	public Overflow getOverflow() {
		return overflow;
	}
	public void setOverflow(Overflow overflow) {
		this.overflow = overflow;
	}
	
	@Override
	public Frame getSize() {
		return new Frame(this.x,this.y,this.w,this.h);
	}
}
