/*
 * A mutable point whose coordinates are the public fields mX and mY. The no-argument constructor
 * leaves both at 0.0.
 */
package net.prirorix.ibee.util.math;

/**
 * A point in the plane.
 */
public class Point2D {

	public double mX;
	public double mY;

	public Point2D() {
	}

	public Point2D(double x, double y) {
		this.mX = x;
		this.mY = y;
	}

	public double getX() {
		return mX;
	}

	public void setX(double x) {
		this.mX = x;
	}

	public double getY() {
		return mY;
	}

	public void setY(double y) {
		this.mY = y;
	}

	@Override
	public String toString() {
		return "(" + mX + ", " + mY + ")";
	}

}
