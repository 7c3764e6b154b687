/*
 * Callback for a mouse button released at position x, y.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseUpListener {
	public void mouseUp(double x, double y, MouseButton button);
}
