package net.prirorix.ibee.ui.column;

import java.util.List;

import net.prirorix.ibee.core.diagram.Color;

public interface IColorProvider<T>
{
  public Color getForeground(T element);
  public Color getBackground(T element);
  
  /**
   * Return a list of background colors.
   * If a column implementation supports it, it can use this method
   * to provide a more expanded control of background color.
   * @param row
   * @return
   */
  default List<Color> getBackgrounds(T row)
  {
    return null;
  }
}
