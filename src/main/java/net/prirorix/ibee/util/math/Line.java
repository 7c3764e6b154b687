/*
 * Holds a segment's end points as four doubles. Points are read in once and handed out as new
 * Point2D objects, so changing a returned point leaves the line as it is.
 */
package net.prirorix.ibee.util.math;

/**
 * A line segment from (x1, y1) to (x2, y2).
 */
public class Line implements Cloneable {

	private double x1;
	private double y1;
	private double x2;
	private double y2;

	public Line(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * The coordinates are read at construction, so later changes to p1 or p2 do not move the line.
	 */
	public Line(Point2D p1, Point2D p2) {
		this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}

	public Line(Line line) {
		this(line.x1, line.y1, line.x2, line.y2);
	}

	public double getX1() {
		return x1;
	}

	public double getY1() {
		return y1;
	}

	public double getX2() {
		return x2;
	}

	public void setX2(double x2) {
		this.x2 = x2;
	}

	public double getY2() {
		return y2;
	}

	public void setY2(double y2) {
		this.y2 = y2;
	}

	public Point2D getP1() {
		return new Point2D(x1, y1);
	}

	public Point2D getP2() {
		return new Point2D(x2, y2);
	}

	/**
	 * Copies through the copy constructor rather than Object.clone, so no
	 * CloneNotSupportedException can arise.
	 */
	@Override
	public Line clone() {
		return new Line(this);
	}

	@Override
	public String toString() {
		return "[(" + x1 + ", " + y1 + ") - (" + x2 + ", " + y2 + ")]";
	}

}
