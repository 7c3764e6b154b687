/*
 * Menu contract: a list of items with add, bulk add and remove.
 */
package net.prirorix.ibee.ui.menu;

import java.util.List;

public interface IMenu {
	List<IMenuItem> getItems();
	IMenuItem addItem(IMenuItem item);
	
	void addItems(List<IMenuItem> items);
	
	boolean removeItem(IMenuItem item);
}
