/*
 * Runs AdvancedCrossingLineAvoider.avoidCuttingLines over whole diagrams whose edges sit in a
 * nested group. An edge crossing an earlier edge must come back with a hop of extra bend points.
 * Edges that only touch at an end, do not cross, or have no points must come back unchanged.
 */
package net.prirorix.ibee.core.diagram.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.SampleDiagram;
import net.prirorix.ibee.util.math.Line;
import net.prirorix.ibee.util.math.MathUtil;
import net.prirorix.ibee.util.math.Point2D;

public class AdvancedCrossingLineAvoiderTest {

	/**
	 * The edges go into a group inside a top group, so the avoider has to walk nested groups to
	 * find them. They are added in argument order.
	 */
	private static Diagram diagram(Edge... edges) {
		Group g = new Group();
		Group nested = new Group();
		g.addGroup(nested);
		for (Edge e : edges) {
			nested.addEdge(e);
		}
		Diagram d = new Diagram();
		d.addGroup(g);
		return d;
	}

	/**
	 * Returns the smallest distance from p to any segment of the polyline. With fewer than two
	 * points the loop never runs and Double.MAX_VALUE comes back.
	 */
	private static double distance(Point2D p, List<Point> points) {
		double min = Double.MAX_VALUE;
		for (int i = 1; i < points.size(); i++) {
			Line l = new Line(points.get(i - 1).toPoint2d(), points.get(i).toPoint2d());
			min = Math.min(min, MathUtil.getPointLineDistanceCut(p, l));
		}
		return min;
	}

	@Test
	public void secondEdgeHopsOverTheCrossing() {
		Edge horizontal = SampleDiagram.edge(null, null, new Point(0, 50), new Point(100, 50));
		Edge vertical = SampleDiagram.edge(null, null, new Point(50, 0), new Point(50, 100));
		// Order decides which edge bends: the horizontal edge comes first and stays straight, the
		// later vertical edge is routed around it.
		AdvancedCrossingLineAvoider.avoidCuttingLines(diagram(horizontal, vertical));

		assertEquals(2, horizontal.getPoints().size());
		List<Point> hop = vertical.getPoints();
		// Six points: the two original ends plus four hop points around the crossing at y 50.
		assertEquals(6, hop.size());
		// leaves the line 4 before the crossing, returns 4 after it, the ends stay
		assertEquals(0, hop.get(0).getY(), 1e-9);
		assertEquals(46, hop.get(1).getY(), 1e-9);
		assertEquals(54, hop.get(4).getY(), 1e-9);
		assertEquals(100, hop.get(5).getY(), 1e-9);
		// A distance above 3 from the crossing point shows the hop really leaves the horizontal
		// line, instead of only adding points that stay on it.
		assertTrue(distance(new Point2D(50, 50), hop) > 3);
	}

	@Test
	public void edgesMeetingAtAnEndOrNotCrossingStayAsTheyAre() {
		Edge horizontal = SampleDiagram.edge(null, null, new Point(0, 50), new Point(100, 50));
		Edge touching = SampleDiagram.edge(null, null, new Point(50, 50), new Point(50, 100));
		Edge apart = SampleDiagram.edge(null, null, new Point(0, 60), new Point(40, 60), new Point(40, 90));
		AdvancedCrossingLineAvoider.avoidCuttingLines(diagram(horizontal, touching, apart));
		// touching starts at (50,50) on the horizontal line; meeting at an end point is not
		// treated as a crossing, and apart never reaches y 50.
		assertEquals(2, touching.getPoints().size());
		assertEquals(3, apart.getPoints().size());
	}

	@Test
	public void edgeWithoutPointsIsLeftToItsEndpoints() {
		Edge horizontal = SampleDiagram.edge(null, null, new Point(0, 50), new Point(100, 50));
		Edge direct = new Edge();
		Edge vertical = SampleDiagram.edge(null, null, new Point(50, 0), new Point(50, 100));
		AdvancedCrossingLineAvoider.avoidCuttingLines(diagram(horizontal, direct, vertical));
		// An edge with null points is skipped without error and does not stop the later vertical
		// edge from hopping.
		assertNull(direct.getPoints());
		assertEquals(6, vertical.getPoints().size());
	}
}
