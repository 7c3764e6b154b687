/*
 * Callback for mouse-wheel scrolling, receiving the scroll amount as integer delta.
 */
package net.prirorix.ibee.ui.common.listener;

public interface IMouseScrollListener {

   void mouseScroll(int delta);

}
