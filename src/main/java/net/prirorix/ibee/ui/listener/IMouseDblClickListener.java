/*
 * Callback for a double click at x, y with its MouseButton.
 */
package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseDblClickListener {
	public void doubleClicked(double x, double y, MouseButton button);
}
