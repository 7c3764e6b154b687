/*
 * Callback that receives a list of selected table items of type T.
 */
package net.prirorix.ibee.ui.table;

import java.util.List;

public interface TableSelectionListener<T> {

	public void selectionChanged(List<T> selection); 
	
}
