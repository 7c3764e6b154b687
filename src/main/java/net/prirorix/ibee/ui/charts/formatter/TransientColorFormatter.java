/*
 * Maps a chart element's Y value to a color running from green through yellow to red. The value is
 * first clamped to [vMin, vMax]; below vYellow green stays full and red rises with the value,
 * between vYellow and vRed green falls, and above vRed the color is pure red.
 */
package net.prirorix.ibee.ui.charts.formatter;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.ui.charts.YChartElement;

public class TransientColorFormatter implements IChartFormatter
{
  private double vYellow;
  private double vRed;
  private double vMin;
  private double vMax;

  public TransientColorFormatter(double vYellow, double vRed, double vMin, double vMax)
  {
    super();
    this.vRed = vRed;
    this.vYellow = vYellow;
    this.vMax = vMax;
    this.vMin = vMin;
  }

  @Override
  public Color getColor(YChartElement element)
  {
    double r = 255;
    double g = 0;
    double b = 0;

    double v = element.getYValue();
    if (v > vMax)
    {
      v = vMax;
    }

    if (v < vMin)
    {
      v = vMin;
    }

    if (v > vRed)
    {
      // red, nothing to do
    }
    else if (v > vYellow)
    {
      // For example, vYellow 50, vRed 80 and v 65 give g 127, so the color is (255, 127, 0).
      g = 255 - (((v - vYellow) / (vRed - vYellow)) * 255);
    }
    else
    {
      g = 255;
      r = ((v - vMin) / (vYellow - vMin)) * 255;
    }
    return new Color((int) r, (int) g, (int) b);
  }

}
