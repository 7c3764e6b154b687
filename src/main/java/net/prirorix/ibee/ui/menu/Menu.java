/*
 * List-backed menu; items keep insertion order and duplicates are allowed.
 */
package net.prirorix.ibee.ui.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Menu implements IMenu, Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private List<IMenuItem> items = new ArrayList<>();

	@Override
	public List<IMenuItem> getItems() {
		// Returns the live backing list, so changes made through it alter the menu.
		return items;
	}

	@Override
	public IMenuItem addItem(IMenuItem item) {
		items.add(item);
		return item;
	}

	@Override
	public void addItems(List<IMenuItem> items) {
		this.items.addAll(items);
	}

	@Override
	public boolean removeItem(IMenuItem item) {
		// Removes only the first equal occurrence; false when the item is absent.
		if (items.contains(item)) {
			items.remove(item);
			return true;
		}
		return false;
	}

}
