/*
 * Callback interface that takes one table item of type T.
 */
package net.prirorix.ibee.ui.table;

public interface TableDblClickListener<T> {

	public void selectionChanged(T item); 
	
}
