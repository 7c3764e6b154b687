/*
 * Callback for a mouse button release, with coordinates and the MouseButton.
 */
package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseUpListener {

   void mouseUp(double x, double y, MouseButton button);

}
