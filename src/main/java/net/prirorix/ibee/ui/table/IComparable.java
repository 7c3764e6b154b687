/*
 * Two-argument ordering of rows, used by sortable table columns.
 */
package net.prirorix.ibee.ui.table;

public interface IComparable<T> {
  int compareTo(T el1, T el2);
}
