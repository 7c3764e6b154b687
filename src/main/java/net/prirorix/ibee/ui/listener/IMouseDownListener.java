/*
 * Callback for a mouse button pressed down at position x, y.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseDownListener {
	public void mouseDown(double x, double y, MouseButton button);
}
