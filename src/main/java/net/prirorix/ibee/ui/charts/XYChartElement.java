/*
 * Chart entry that adds an x position to the label, y value and optional model element kept by
 * YChartElement.
 */
package net.prirorix.ibee.ui.charts;

import net.prirorix.ibee.core.iml.model.IElement;

public class XYChartElement extends YChartElement {
	public double x;
	public XYChartElement(String label, double x, double y) {
		super(label, y);
		this.x = x;
	}
	public XYChartElement(String label, double x, double y, IElement element) {
		super(label,y, element);
    this.x = x;
  }
	public double getXValue() {
		return x;
	}
}
