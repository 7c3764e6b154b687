/*
 * Callback receiving a CheckStateEvent when an item's checked state changes.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.event.CheckStateEvent;

public interface ICheckStateListener<T> {
	public void stateChanged(CheckStateEvent<T> event);
}
