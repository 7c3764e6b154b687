/*
 * Exposes one named attribute of an IElement as a string table column. It reads and writes the
 * attribute through the element itself and orders rows by that attribute's text, ignoring case.
 */
package net.prirorix.ibee.ui.table;

import net.prirorix.ibee.core.iml.model.IElement;

public class ElementColumn extends TableColumn<IElement,String> implements IComparable<IElement> {

  private String attr;
  
  public ElementColumn(String name, String attr) {
    this.attr = attr;
    setHeader(name);
  }
  
  /**
   * Leaves the header as the empty string TableColumn starts with.
   */
  public ElementColumn(String attr) {
    this.attr = attr;
  }

  @Override
  protected String getValueUser(IElement row) {
    return row.giGetAttribute(attr);
  }

  @Override
  protected void setValueUser(String value, IElement row) {
    row.giSetAttribute(attr, value);
  }

  @Override
  public int compareTo(IElement el1, IElement el2) {
    return getValue(el1).compareToIgnoreCase(getValue(el2));
  }
}
