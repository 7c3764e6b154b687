/*
 * Callback given the stored value, the row and the column after a column's setValue.
 */
package net.prirorix.ibee.ui.table;

public interface TableModificationListener<T, C> {
  void modified(C value, T el, TableColumn<T, C> column);
}
