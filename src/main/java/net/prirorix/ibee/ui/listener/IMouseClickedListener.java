/*
 * Callback for a click at x, y with the pressed MouseButton.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseClickedListener {
	public void mouseClicked(double x, double y, MouseButton button);
}
