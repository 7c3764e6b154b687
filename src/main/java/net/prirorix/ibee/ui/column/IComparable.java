/*
 * Two-argument comparison; ElementColumn implements it as a case-insensitive comparison of labels.
 */
package net.prirorix.ibee.ui.column;

public interface IComparable<T>
{
  public int compareTo(T object1, T object2);
}
