/*
 * A text primitive made of a string, an anchor point and a centre flag. The class has no setters,
 * so the values come only from the four-argument constructor. The no-argument constructor leaves
 * the text null at (0, 0) and not centred.
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

public class PText extends Primitive implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private boolean center = false;
	private double x = 0;
	private double y = 0;
	private String text;
	
	public PText() {
		
	}
	public PText(String text, double x, double y, boolean center) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.center = center;
	}
	
	public double getX() {
		return this.x;
	}
	
	public double getY() {
		return this.y;
	}
	
	public boolean center() {
		return this.center;
	}
	
	public String getText() {
		return this.text;
	}
}
