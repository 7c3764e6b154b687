/*
 * Callback receiving a ModificationEvent that carries the changed item.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.event.ModificationEvent;

public interface IModificationListener<T> {
	
	public void modified(ModificationEvent<T> event);
	
}
