/*
 * A rectangle in coordinates relative to the node frame (0..1).
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

/**
 * The printers read x, y, width and height as fractions of the node's frame.
 */
public class PRect extends Primitive implements Serializable {

	private static final long serialVersionUID = 1L;
	private double x;
	private double y;
	private double width;
	private double height;

	/**
	 * For example, (0, 0, 1, 1) covers the whole frame, and (0, 0.5, 1, 0.5) covers its lower
	 * half.
	 */
	public PRect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public double getWidth() {
		return this.width;
	}

	public double getHeight() {
		return this.height;
	}
}
