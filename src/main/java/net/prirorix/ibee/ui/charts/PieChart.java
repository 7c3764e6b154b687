/*
 * Produces a diagram holding a single empty root group and returns no overlay; any title or
 * formatter set on it is ignored.
 */
package net.prirorix.ibee.ui.charts;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Group;

public class PieChart extends AbstractChart {

	@Override
	public Diagram createDiagram() {
		Diagram diagram = new Diagram();
		Group root = new Group();
		diagram.addGroup(root);
		return diagram;
	}
	@Override
	public Group getChartOverlay(OverlayPaintingContext overlayPainter) {
		return null;
	}

}
