/*
 * Abstract callback class, subclassed to handle a MouseOverEvent in onMouseOver.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.event.MouseOverEvent;

public abstract class MouseOverListener<T> {
	public abstract void onMouseOver(MouseOverEvent<T> event);
}
