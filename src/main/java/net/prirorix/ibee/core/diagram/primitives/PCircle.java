/*
 * An ellipse or arc in coordinates relative to the node frame (0..1): centre x/y, radii r1
 * (horizontal) and r2 (vertical), start angle a1 and arc angle a2 in degrees. The
 * three-argument constructor gives a full circle.
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

public class PCircle extends Primitive implements Serializable {

	private static final long serialVersionUID = 1L;
	private double x;
	private double y;
	private double r1;
	private double r2;
	private double a1 = 0;
	private double a2 = 360;

	public PCircle(double x, double y, double r) {
		this.x = x;
		this.y = y;
		this.r1 = r;
		this.r2 = r;
	}

	public double getX() {
		return this.x;
	}

	public double getY() {
		return this.y;
	}

	public double getR1() {
		return this.r1;
	}

	public double getR2() {
		return this.r2;
	}

	public double getA1() {
		return this.a1;
	}

	public double getA2() {
		return this.a2;
	}
}
