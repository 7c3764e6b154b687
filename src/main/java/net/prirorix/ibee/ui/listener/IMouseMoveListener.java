/*
 * Callback for pointer movement, receiving the new x, y position.
 */
package net.prirorix.ibee.ui.listener;

public interface IMouseMoveListener {
	public void mouseMove(double x, double y);
}
