/*
 * Event carrying an item and its new checked flag; item is a public field, checked is read-only.
 */
package net.prirorix.ibee.ui.event;

import net.prirorix.ibee.core.app.Event;

public class CheckStateEvent<T> extends Event {

	public T item;
	private boolean checked;
	
	public CheckStateEvent(T item, boolean checked) {
		this.item = item;
		this.checked = checked;
	}	
	
	public boolean isChecked() {
		return checked;
	}
	
	public T getItem() {
		return item;
	}
}
