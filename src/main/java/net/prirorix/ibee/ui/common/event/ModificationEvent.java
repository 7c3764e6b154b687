/*
 * Wraps a modified item of type T in an Event, readable through the public field or getItem.
 */
package net.prirorix.ibee.ui.common.event;

import net.prirorix.ibee.core.app.Event;

public class ModificationEvent<T> extends Event {

	public ModificationEvent(T item) {
		super();
		this.item = item;
	}

	public T item;

	public T getItem() {
		return item;
	}

}
