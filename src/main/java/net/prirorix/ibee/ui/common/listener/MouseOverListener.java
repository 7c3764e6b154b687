/*
 * Abstract hover handler; subclasses implement onMouseOver to receive a MouseOverEvent.
 */
package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.common.event.MouseOverEvent;

public abstract class MouseOverListener<T> {

   public abstract void onMouseOver(MouseOverEvent<T> evt);

}
