/*
 * An ordered list of toolbar items with add, insert, remove and clear operations. Selection
 * listeners are told about single items, and a flag tells whether the toolbar must be redrawn.
 */
package net.prirorix.ibee.ui.toolbar;

import java.util.List;

public interface IToolbar {
	List<IToolbarItem> getItems();
	void addItems(List<IToolbarItem> items);
	void addItem(IToolbarItem item);
	public void addItem(IToolbarItem item, int index);
	void removeItem(IToolbarItem item);
	void clear();
	void addSelectionListener(SelectionListener listener);
	boolean refreshNeeded();
	void refreshNeeded(boolean value);
	
	interface SelectionListener {
		void select(IToolbarItem item);
	}
}
