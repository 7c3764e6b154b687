/*
 * Decides whether a proposed value is acceptable for a row in a given column.
 */
package net.prirorix.ibee.ui.table;

public interface TableColumnValidator<T, C> {
  public boolean isValid(C value, T el, TableColumn<T, C> column);
}
