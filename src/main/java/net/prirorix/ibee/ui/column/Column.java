/*
 * Holds one column's settings: title, minimum width and optional providers for values, icons,
 * colors, tooltips, sorting, editing, validation and completion. Each setting is a plain field
 * with a getter and setter, none is required, and an unset provider stays null. getValue is the
 * only method that adds behaviour, falling back to an empty string when no value provider is set.
 */
package net.prirorix.ibee.ui.column;

import net.prirorix.ibee.ui.table.ITooltipSupport;

/**
 * Column providing features to show/edit and validate.
 *
 * @param <T>
 */
public class Column<T>
{
  private String title;

  /**
   * Backs setValueProvider and getValueProvider despite its name, and getValue reads it for each
   * element.
   */
  private IValueProvider<T> labelProvider;

  private IValidationSupport validationSupport;

  private ICompletionSupport completionSupport;

  private IEditingSupport editingSupport;

  private IIconProvider<T> iconProvider;
  
  private IColorProvider<T> colorProvider;

  private ITooltipSupport<T> tooltipSupport;

  /**
   * Starts at 0, and setMinimumWidth stores any int without a check.
   */
  private int minimumWidth = 0;

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public void setEditingSupport(IEditingSupport es)
  {
    this.editingSupport = es;
  }

  public IEditingSupport getEditingSupport()
  {
    return editingSupport;
  }

  public void setColorProvider(IColorProvider<T> colorProvider)
  {
    this.colorProvider = colorProvider;
  }

  public IColorProvider<T> getColorProvider()
  {
    return colorProvider;
  }

  public void setValueProvider(IValueProvider<T> labelProvider)
  {
    this.labelProvider = labelProvider;
  }

  public IValueProvider<T> getValueProvider()
  {
    return labelProvider;
  }

  public void setValidationSupport(IValidationSupport vs)
  {
    this.validationSupport = vs;
  }

  public IValidationSupport getValidationSupport()
  {
    return validationSupport;
  }

  public void setCompletionSupport(ICompletionSupport cs)
  {
    this.completionSupport = cs;
  }

  public ICompletionSupport getCompletionSupport()
  {
    return completionSupport;
  }

  public ISorter<T> getSorter()
  {
    return sorter;
  }

  public void setSorter(ISorter<T> sorter)
  {
    this.sorter = sorter;
  }

  /**
   * Comparison used when sorting by this column; null until setSorter is called.
   */
  private ISorter<T> sorter;

  public int getMinimumWidth()
  {
    return minimumWidth;
  }

  public void setMinimumWidth(int minWidth)
  {
    this.minimumWidth = minWidth;
  }

  public IIconProvider<T> getIconProvider()
  {
    return iconProvider;
  }

  public void setIconProvider(IIconProvider<T> iconProvider)
  {
    this.iconProvider = iconProvider;
  }

  /**
   * Returns the label of the given element, or an empty string if no value provider is set.
   */
  public String getValue(T el)
  {
    if (labelProvider != null)
    {
      return labelProvider.getValue(el);
    }
    return "";
  }

  public ITooltipSupport<T> getTooltipSupport()
  {
    return tooltipSupport;
  }

  public void setTooltipSupport(ITooltipSupport<T> tooltipSupport)
  {
    this.tooltipSupport = tooltipSupport;
  }

}
