/*
 * String column that orders rows by cell text, ignoring letter case.
 */
package net.prirorix.ibee.ui.table;

public abstract class TableStringColumn<T> extends TableColumn<T, String> implements IComparable<T> {

  @Override
  public int compareTo(T el1, T el2) {
    return (getValue(el1)).compareToIgnoreCase(getValue(el2));
  }
}
