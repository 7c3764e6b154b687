/*
 * Orientation of an Axis, read by its direction tests.
 */
package net.prirorix.ibee.ui.charts.axis;

public enum AxisDirection {
  HORIZONTAL, VERTICAL;
}
