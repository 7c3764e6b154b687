/*
 * Event carrying a modified item, as delivered to IModificationListener.modified.
 */
package net.prirorix.ibee.ui.event;

import net.prirorix.ibee.core.app.Event;

public class ModificationEvent<T> extends Event {

	public T item;
	
	public ModificationEvent(T item) {
		this.item = item;
	}	
	
	public T getItem() {
		return item;
	}
}
