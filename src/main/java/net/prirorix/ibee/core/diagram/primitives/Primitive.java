/*
 * An abstract base for drawable primitives that holds the style state they share as mutable
 * fields: foreground and background colours, a fill flag and an integer line width. Subclasses add
 * only their geometry and inherit these accessors.
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

import net.prirorix.ibee.core.diagram.Color;

public abstract class Primitive implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Both colours start as null and stay that way until set.
	 */
	private Color foreColor = null;
	private Color backColor = null;
	/**
	 * Starts true, so a primitive counts as filled unless setFill(false) is called.
	 */
	private boolean fill = true;
	private int lineWidth = 1;

	public Primitive() {
		
	}
	
	public void setLineWidth(int w) {
		this.lineWidth = w;
	}
	
	public int getLineWidth() {
		return this.lineWidth;
	}
	
	public void setForeColor(Color c) {
		this.foreColor = c;
	}
	
	public Color getForeColor() {
		return this.foreColor;
	}
	
	public void setBackColor(Color c) {
		this.backColor = c;
	}
	
	public Color getBackColor() {
		return this.backColor;
	}
	
	public void setFill(boolean value) {
		this.fill = value;
	}
	
	public boolean getFill() {
		return this.fill;
	}
	
}
