/*
 * Callback for a double click, given pointer coordinates and the MouseButton.
 */
package net.prirorix.ibee.ui.common.listener;

import net.prirorix.ibee.ui.diagram.MouseButton;

public interface IMouseDblClickListener {

   void doubleClicked(double x, double y, MouseButton button);

}
