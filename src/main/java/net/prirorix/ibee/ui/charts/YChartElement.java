/*
 * Holds one chart entry: a label, a y value, an optional model element and an optional colour, and
 * is attached to diagram edges as their data.
 */
package net.prirorix.ibee.ui.charts;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.DiagramData;
import net.prirorix.ibee.core.iml.model.IElement;

public class YChartElement extends DiagramData {
  private String label = "";
  private double y = 0;
  private IElement element = null;
  /**
   * Null means no colour of its own, so TimelineChart falls back to its bar colour.
   */
  private Color backcolor = null;

  public YChartElement(String label, double y) {
    this.label = label;
    this.y = y;
  }

  public YChartElement(String label, double y, IElement element) {
    this.label = label;
    this.y = y;
    this.element = element;
  }

  public double getYValue() {
    return y;
  }

  public String getLabel() {
    return label;
  }

  public IElement getElement() {
    return element;
  }

  public void setBackColor(Color color) {
    backcolor = color;

  }

  public Color getBackColor() {
    return backcolor;
  }
}
