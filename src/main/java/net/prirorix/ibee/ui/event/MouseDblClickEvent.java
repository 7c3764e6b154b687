/*
 * Event carrying an item under the name "mouseClicked", the same name MouseClickEvent uses; x and
 * y stay 0 unless the three-argument constructor sets them.
 */
package net.prirorix.ibee.ui.event;

import net.prirorix.ibee.core.app.Event;

public class MouseDblClickEvent<T> extends Event{

	public T item;
	
	public double x = 0;
	public double y = 0;
	
	public MouseDblClickEvent(T item) {
		super("mouseClicked");
		this.item = item;
	}	
	
	public MouseDblClickEvent(T item, double x, double y) {
		super("mouseClicked");
		this.x = x;
		this.y = y;
		this.item = item;
	}	
	
	public T getItem() {
		return item;
	}
}
