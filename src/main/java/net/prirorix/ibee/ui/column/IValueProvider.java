/*
 * Turns an element into the text that Column.getValue returns for it.
 */
package net.prirorix.ibee.ui.column;

public interface IValueProvider<T>
{
  public String getValue(T element);
}
