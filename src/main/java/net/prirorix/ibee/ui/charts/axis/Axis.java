/*
 * Describes one chart axis by direction, label and unit and delegates drawing to an AxisFormatter,
 * which returns a new overlay group on each paintAxis call.
 */
package net.prirorix.ibee.ui.charts.axis;

import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.ui.charts.OverlayPaintingContext;

public class Axis {

  /**
   * Each axis starts with its own default formatter, which setAxisFormatter can replace.
   */
  private AxisFormatter axisFormatter;
  private AxisDirection direction;
  private String label;
  private String unit = "";

  public Axis(AxisDirection direction) {
    this.axisFormatter = new AxisFormatter();
    this.direction = direction;
  }

  public void setAxisFormatter(AxisFormatter axisFormatter) {
    this.axisFormatter = axisFormatter;
  }

  public AxisFormatter getAxisFormatter() {
    return axisFormatter;
  }

  /**
   * With a null direction both isHorizontalAxis and isVerticalAxis are false, and the formatter
   * then treats the axis as vertical.
   */
  public boolean isHorizontalAxis() {
    if (direction == AxisDirection.HORIZONTAL) {
      return true;
    } else
      return false;
  }

  public boolean isVerticalAxis() {
    if (direction == AxisDirection.VERTICAL) {
      return true;
    } else
      return false;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getLabel() {
    return label;
  }

  public String getUnit() {
    return unit;
  }
  
  public void setUnit(String unit) {
    this.unit = unit;
  }
  
  public Group paintAxis(OverlayPaintingContext context) {
    return this.axisFormatter.paintAxis(this, context);
  }
}
