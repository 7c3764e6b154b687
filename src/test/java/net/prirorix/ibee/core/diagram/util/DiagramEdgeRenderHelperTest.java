/*
 * Checks DiagramEdgeRenderHelper. getPoints derives the end points of an edge without bend points
 * from its source and target nodes, moving them when an arrow is drawn. getEdgePoints returns bend
 * points shifted by an offset and leaves the edge's own points alone.
 */
package net.prirorix.ibee.core.diagram.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Rect;
import net.prirorix.ibee.core.diagram.SampleDiagram;

public class DiagramEdgeRenderHelperTest {

	private static void assertPoint(double x, double y, Point p) {
		assertEquals(x, p.getX(), 1e-9);
		assertEquals(y, p.getY(), 1e-9);
	}

	@Test
	public void arrowEdgeRunsFromSourceBorderToTenBeforeTarget() {
		// Two 40 by 20 nodes side by side; their centres are (20,10) and (120,10).
		Node src = SampleDiagram.node(new Rect(), 0, 0, 40, 20, Color.WHITE);
		Node target = SampleDiagram.node(new Rect(), 100, 0, 40, 20, Color.WHITE);
		Edge edge = SampleDiagram.edge(src, target);
		DiagramEdgeRenderHelper helper = new DiagramEdgeRenderHelper();

		// With no arrow, both ends sit at the node centres.
		List<Point> centres = helper.getPoints(edge);
		assertEquals(2, centres.size());
		assertPoint(20, 10, centres.get(0));
		assertPoint(120, 10, centres.get(1));

		edge.setArrowType(Edge.ArrowType.ARROW_TARGET);
		// With ARROW_TARGET the start moves to the source's right border at x 40. The end stops at
		// 90, ten before the target's left border at 100, which matches the arrow head reaching 10
		// behind its tip.
		List<Point> points = helper.getPoints(edge);
		assertPoint(40, 10, points.get(0));
		assertPoint(90, 10, points.get(1));
		// the edge's own frames stay as they are
		assertEquals(100, target.getX(), 0);
	}

	@Test
	public void bendPointsAreShiftedCopies() {
		Edge edge = SampleDiagram.edge(null, null, new Point(1, 2), new Point(3, 4), new Point(5, 6));
		// The offsets 10 and 20 are added to x and y: (1,2) becomes (11,22) and (5,6) becomes
		// (15,26). The edge's first point is still (1,2), so the results are new Point objects.
		List<Point> points = new DiagramEdgeRenderHelper().getEdgePoints(edge, 10, 20);
		assertEquals(3, points.size());
		assertPoint(11, 22, points.get(0));
		assertPoint(15, 26, points.get(2));
		assertPoint(1, 2, edge.getPoints().get(0));
	}
}
