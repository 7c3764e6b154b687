/*
 * Callback receiving a TerminateEvent that carries the terminated item.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.event.TerminateEvent;

public interface ITerminateListener<T> {
	
	public void terminated(TerminateEvent<T> event);
	
}
