/*
 * Keeps toolbar items in an ArrayList in insertion order and sets a redraw flag on each change
 * made through its own methods. The flag stays set until refreshNeeded(false) is called. Selection
 * listeners are kept in a separate list, and notifySelection passes an item to each of them in the
 * order they were registered.
 */
package net.prirorix.ibee.ui.toolbar;

import java.util.ArrayList;
import java.util.List;

public class ToolBar implements IToolbar {
	
	protected List<IToolbarItem> tbItems;
	protected List<IToolbar.SelectionListener> selectionListeners;

	private boolean refreshNeeded = false;

	public ToolBar() {
		tbItems = new ArrayList<IToolbarItem>();
	}

	/**
	 * Returns the live list, so edits made through it do not set the redraw flag.
	 */
	@Override
	public List<IToolbarItem> getItems() {
		return tbItems;
	}

	@Override
	public void addItems(List<IToolbarItem> items) {
		tbItems.addAll(items);
		this.refreshNeeded = true;
	}

	@Override
	public void addItem(IToolbarItem item) {
		this.tbItems.add(item);
		this.refreshNeeded = true;
	} 
	
	/**
	 * Inserts at the given position; ArrayList throws IndexOutOfBoundsException for an index below
	 * 0 or above the item count.
	 */
	@Override
	public void addItem(IToolbarItem item, int index) {
		this.tbItems.add(index,item);
		this.refreshNeeded = true;
	} 
	
	@Override
	public void removeItem(IToolbarItem item) {
		this.tbItems.remove(item);
		this.refreshNeeded = true;
	} 
	
	@Override
	public void clear() {
		this.tbItems.clear();
		this.refreshNeeded = true;
	} 

	@Override
	public void addSelectionListener(SelectionListener listener) {
		// The listener list is created on the first registration, so notifySelection returns early
		// while it is still null.
		if (selectionListeners==null) {
			selectionListeners = new ArrayList<>();
		}
		selectionListeners.add(listener);
	}
	
	public void notifySelection(IToolbarItem item) {
		if (selectionListeners==null) {
			return;
		}
		for (SelectionListener listener : selectionListeners) {
			listener.select(item);
		}
	}

	@Override
	public boolean refreshNeeded() {
		return refreshNeeded;
	}

	@Override
	public void refreshNeeded(boolean value) {
		this.refreshNeeded = value;
	}
	
}
