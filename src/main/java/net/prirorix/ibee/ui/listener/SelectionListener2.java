/*
 * Selection callback that receives the selected item directly, without an event.
 */
package net.prirorix.ibee.ui.listener;

public interface SelectionListener2<T> {
	
	public void onSelect(T item);
	
}
