package net.prirorix.ibee.ui.listener;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;

/**
 * Listener to add more painting functionality to a diagram. 
 *
 */
public interface IDiagramPaintListener {
	public void repaintDiagramPre(Diagram diagram);
	public void repaintDiagramPost(Diagram diagram);
	public void repaintOverlayPre(Group group);
	public void repaintOverlayPost(Group group);
}
