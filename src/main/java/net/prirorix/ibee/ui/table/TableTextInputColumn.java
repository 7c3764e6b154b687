/*
 * String column base that adds nothing to TableColumn beyond fixing the value type.
 */
package net.prirorix.ibee.ui.table;

public abstract class TableTextInputColumn<T> extends TableColumn<T, String> {
}
