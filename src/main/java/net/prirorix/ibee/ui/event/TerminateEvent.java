/*
 * Event carrying an item for ITerminateListener; it uses Event's no-argument constructor, and x
 * and y default to 0.
 */
package net.prirorix.ibee.ui.event;

import net.prirorix.ibee.core.app.Event;

public class TerminateEvent<T> extends Event{

	public T item;
	
	public double x = 0;
	public double y = 0;

	public TerminateEvent(T item) {
		this.item = item;
	}	
	
	public TerminateEvent(T item, double x, double y) {
		this.x = x;
		this.y = y;
		this.item = item;
	}	
	
	public T getItem() {
		return item;
	}
}
