/*
 * Callback for pointer movement, receiving the new x and y coordinates.
 */
package net.prirorix.ibee.ui.common.listener;

public interface IMouseMoveListener {

   void mouseMove(double x, double y);

}
