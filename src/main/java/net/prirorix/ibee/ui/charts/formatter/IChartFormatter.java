/*
 * Picks the draw color for a chart element, as TransientColorFormatter does from its Y value.
 */
package net.prirorix.ibee.ui.charts.formatter;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.ui.charts.YChartElement;

public interface IChartFormatter
{
  public Color getColor(YChartElement element);
}
