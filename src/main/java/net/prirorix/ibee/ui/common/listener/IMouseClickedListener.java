/*
 * Callback for a mouse click, given pointer coordinates and the MouseButton.
 */
package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseClickedListener {

   void mouseClicked(double x, double y, MouseButton button);

}
