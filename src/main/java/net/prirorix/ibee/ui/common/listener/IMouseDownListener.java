/*
 * Callback for a mouse button press, with coordinates and the MouseButton.
 */
package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseDownListener {

   void mouseDown(double x, double y, MouseButton button);

}
