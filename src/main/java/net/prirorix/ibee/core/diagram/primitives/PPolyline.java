/*
 * A polyline primitive that keeps its points as two parallel arrays, x values and y values, both
 * null until set.
 */
package net.prirorix.ibee.core.diagram.primitives;

public class PPolyline extends Primitive {
	
	private double[] mXArray = null;
	private double[] mYArray = null;
	
	public double[] getXArray() {
		return this.mXArray;
	}
	
	public double[] getYArray() {
		return this.mYArray;
	}
	
	public void setXArray(double[] value) {
		this.mXArray = value;
	}
	
	public void setYArray(double[] value) {
		this.mYArray = value;
	}
}
