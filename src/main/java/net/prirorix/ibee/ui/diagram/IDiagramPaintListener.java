/*
 * Listener with before and after hooks around repainting a diagram and around repainting an
 * overlay group.
 */
package net.prirorix.ibee.ui.diagram;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;

public interface IDiagramPaintListener {

    void repaintDiagramPre(Diagram diagram);

    void repaintDiagramPost(Diagram diagram);

    void repaintOverlayPre(Group overlay);

    void repaintOverlayPost(Group overlay);
}
