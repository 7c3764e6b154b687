/*
 * Callback that returns the Group to paint as an overlay for a diagram.
 */
package net.prirorix.ibee.ui.diagram;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;

public interface OverlayProvider {
    Group paintOverlay(Diagram diagram);
}
