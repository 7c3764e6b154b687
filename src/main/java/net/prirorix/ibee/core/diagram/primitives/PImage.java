/*
 * An image in coordinates relative to the node frame (0..1), loaded from a classpath path; the
 * image class, when set, is the class the path is resolved against.
 */
package net.prirorix.ibee.core.diagram.primitives;

import java.io.Serializable;

public class PImage extends Primitive implements Serializable {

	private static final long serialVersionUID = 1L;
	private String path;
	private double x;
	private double y;
	private double width;
	private double height;
	private Class imageClass;

	public PImage(String path, double x, double y, double width, double height) {
		this.path = path;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public String getPath() {
		return this.path;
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

	public Class getImageClass() {
		return this.imageClass;
	}

	public void setImageClass(Class imageClass) {
		this.imageClass = imageClass;
	}
}
