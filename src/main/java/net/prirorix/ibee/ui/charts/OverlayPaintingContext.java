/*
 * Carries what an overlay needs to paint: the currently visible area in diagram coordinates and
 * the viewer showing it. LineChart reads the area to place its title and passes the whole context
 * to Axis.paintAxis.
 */
package net.prirorix.ibee.ui.charts;

import net.prirorix.ibee.ui.diagram.viewer.IDiagramViewer;
import net.prirorix.ibee.util.math.Frame;

public class OverlayPaintingContext {

	private Frame visibleScreenInDiagramCoordinates;
	private IDiagramViewer viewer;
	
	
	
	public OverlayPaintingContext() {
	}
	
	public void setVisibleScreen(Frame visibleScreenInDiagramCoordinates) {
		this.visibleScreenInDiagramCoordinates = visibleScreenInDiagramCoordinates;
	}
	
	public Frame getVisibleScreen() {
		return visibleScreenInDiagramCoordinates;
	}

	public void setViewer(IDiagramViewer viewer) {
		this.viewer = viewer;
	}

	public IDiagramViewer getViewer() {
		return viewer;
	}
	

}
