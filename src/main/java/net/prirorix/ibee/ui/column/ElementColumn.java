package net.prirorix.ibee.ui.column;

import net.prirorix.ibee.core.iml.model.IElement;

/**
 * Column showing an attribute of elements. This class makes it easier to use by simply
 * providing the title and the attribute name; sorting compares the values ignoring case.
 */
public class ElementColumn extends Column<IElement> implements IComparable<IElement>
{

  @Override
  public int compareTo(IElement el1, IElement el2)
  {
    return getValue(el1).compareToIgnoreCase(getValue(el2));
  }

  public ElementColumn(String title, String attr)
  {
    super.setTitle(title);
    setValueProvider(col -> col.giGetAttribute(attr));
    setSorter((e1, e2) -> compareTo(e1, e2));
  }

  public ElementColumn(String attr)
  {
    this(attr, attr);
  }

  public void setValueProvider(Object object)
  {
  }
}
