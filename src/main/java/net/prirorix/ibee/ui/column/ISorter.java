/*
 * Orders two objects for sorting; ElementColumn supplies one that compares labels ignoring case.
 */
package net.prirorix.ibee.ui.column;

public interface ISorter<T>
{
  public int compareEquals(T object1, T object2);
}
