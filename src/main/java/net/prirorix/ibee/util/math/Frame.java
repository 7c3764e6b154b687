package net.prirorix.ibee.util.math;

/**
 * A rectangle: top left corner (x, y), width and height. A frame made with the empty constructor is
 * invalid (holds no area yet) until it is set, copied or expanded.
 */
public class Frame {

	public double x;
	public double y;
	public double width;
	public double height;
	private boolean invalid;

	public Frame() {
		this.invalid = true;
	}

	public Frame(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}

	/**
	 * Takes the values of the other frame (null: this one becomes invalid).
	 */
	public Frame copy(Frame other) {
		if (other == null) {
			this.invalid = true;
			return this;
		}
		this.x = other.x;
		this.y = other.y;
		this.width = other.width;
		this.height = other.height;
		this.invalid = other.invalid;
		return this;
	}

	/**
	 * Grows this frame to the smallest one holding both frames; an invalid frame takes the other's values.
	 */
	public Frame expand(Frame other) {
		if (other == null || other.invalid) {
			return this;
		}
		if (this.invalid) {
			return copy(other);
		}
		double minX = Math.min(x, other.x);
		double minY = Math.min(y, other.y);
		double maxX = Math.max(x + width, other.x + other.width);
		double maxY = Math.max(y + height, other.y + other.height);
		this.x = minX;
		this.y = minY;
		this.width = maxX - minX;
		this.height = maxY - minY;
		return this;
	}

	public Point2D getCenter() {
		return new Point2D(x + width / 2, y + height / 2);
	}

	public Point2D getNorth() {
		return new Point2D(x + width / 2, y);
	}

	public Point2D getSouth() {
		return new Point2D(x + width / 2, y + height);
	}

	public Point2D getEast() {
		return new Point2D(x + width, y + height / 2);
	}

	public Point2D getWest() {
		return new Point2D(x, y + height / 2);
	}

	public Point2D getNorthEast() {
		return new Point2D(x + width, y);
	}

	public Point2D getNorthWest() {
		return new Point2D(x, y);
	}

	public Point2D getSouthEast() {
		return new Point2D(x + width, y + height);
	}

	public Point2D getSouthWest() {
		return new Point2D(x, y + height);
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + ", " + width + " x " + height + (invalid ? ", invalid" : "") + "]";
	}

}
