/*
 * Checks MathUtil geometry on small worked cases: line intersections, a ray leaving a frame,
 * point-to-segment distances, moving points, and growing a Frame into a bounding box.
 */
package net.prirorix.ibee.util.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MathUtilTest {

	private static void assertPoint(double x, double y, Point2D p) {
		assertEquals(x, p.getX(), 1e-9);
		assertEquals(y, p.getY(), 1e-9);
	}

	@Test
	public void linesAndFrames() {
		assertPoint(1, 1, MathUtil.getLineIntersection(new Line(0, 0, 2, 2), new Line(0, 2, 2, 0)));
		// Parallel lines have no intersection and give null.
		assertNull(MathUtil.getLineIntersection(new Line(0, 0, 1, 0), new Line(0, 1, 1, 1)));
		// The lines would meet at (2,2), which lies outside the first segment (0,0)-(1,1), so the
		// cut variant returns null.
		assertNull(MathUtil.getLineIntersectionCut(new Line(0, 0, 1, 1), new Line(0, 4, 4, 0)));

		Frame frame = new Frame(0, 0, 10, 10);
		// from the center to the right: hits the right edge
		assertPoint(10, 5, MathUtil.getFrameIntersection(new Line(frame.getCenter(), new Point2D(20, 5)), frame));
		assertEquals(3, MathUtil.getPointLineDistanceCut(new Point2D(5, 3), new Line(0, 0, 10, 0)), 1e-9);
		// (-4,3) lies before the segment start, so the distance is to the endpoint (0,0):
		// sqrt(16+9) = 5, not the 3 of the infinite line.
		assertEquals(5, MathUtil.getPointLineDistanceCut(new Point2D(-4, 3), new Line(0, 0, 10, 0)), 1e-9);
		// Moving 10 from the origin towards (3,4), a direction of length 5, lands at (6,8).
		assertPoint(6, 8, MathUtil.movePoint(new Point2D(0, 0), new Point2D(3, 4), 10));
		// Turning the +x direction by pi/2 and moving 5 lands at (0,5).
		assertPoint(0, 5, MathUtil.movePoint(new Point2D(0, 0), new Point2D(10, 0), Math.PI / 2, 5));

		Frame bounds = new Frame();
		// The empty Frame adds nothing: the union of (5,5,10,10) and (-5,0,2,2) spans x from -5 to
		// 15 and y from 0 to 15, so width 20 and height 15.
		bounds.expand(new Frame(5, 5, 10, 10)).expand(new Frame(-5, 0, 2, 2));
		assertEquals(-5, bounds.getX(), 0);
		assertEquals(0, bounds.getY(), 0);
		assertEquals(20, bounds.getWidth(), 0);
		assertEquals(15, bounds.getHeight(), 0);
		assertPoint(15, 15, bounds.getSouthEast());
	}
}
