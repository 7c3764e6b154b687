/*
 * Callback for mouse wheel scrolling, receiving the scroll amount as int.
 */
package net.prirorix.ibee.ui.listener;

public interface IMouseScrollListener {
	public void mouseScroll(int amount);
}
