/*
 * A straight line from (x1,y1) to (x2,y2) in coordinates relative to the node frame (0..1).
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

public class PLine extends Primitive implements Serializable {

	private static final long serialVersionUID = 1L;
	private double x1;
	private double y1;
	private double x2;
	private double y2;

	public PLine(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	public double getX1() {
		return this.x1;
	}

	public double getY1() {
		return this.y1;
	}

	public double getX2() {
		return this.x2;
	}

	public double getY2() {
		return this.y2;
	}
}
