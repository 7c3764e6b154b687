/*
 * Declares a callback that receives a ModificationEvent whose item type matches the listener's own
 * T.
 */
package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.common.event.ModificationEvent;

public interface IModificationListener<T> {

	public void modified(final ModificationEvent<T> event);
}
