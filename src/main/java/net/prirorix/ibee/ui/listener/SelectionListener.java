/*
 * Callback receiving a SelectionEvent with the selected items and coordinates.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.event.SelectionEvent;

public interface SelectionListener<T> {
	
	public void onSelect(SelectionEvent<T> event);
	
}
