/*
 * Contract for charts: build the diagram content, and separately build an overlay group for the
 * current viewport, which may be null.
 */
package net.prirorix.ibee.ui.charts;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;

public interface Chart {
	Diagram createDiagram();
	Group getChartOverlay(OverlayPaintingContext context);
}
