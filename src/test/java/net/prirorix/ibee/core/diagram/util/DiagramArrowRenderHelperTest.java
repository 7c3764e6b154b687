/*
 * Checks the arrow head shape that DiagramArrowRenderHelper returns for a bare edge. It is four
 * points in a local frame where the tip points toward negative y, and the shape widens as the
 * edge's line width grows.
 */
package net.prirorix.ibee.core.diagram.util;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Point;

public class DiagramArrowRenderHelperTest {

	/**
	 * Each coordinate is cut to an int, truncating toward zero, so the strings compare only whole
	 * units; widths 1 and 2 therefore give the same text.
	 */
	private static String points(double lineWidth) {
		Edge edge = new Edge();
		edge.setLineWidth(lineWidth);
		List<Point> points = new DiagramArrowRenderHelper().getArrowPoints(edge);
		StringBuilder b = new StringBuilder();
		for (Point p : points) {
			b.append((int) p.getX()).append(',').append((int) p.getY()).append(' ');
		}
		return b.toString().trim();
	}

	@Test
	public void arrowTipPointsAlongMinusYAndWidensWithTheLine() {
		// wing, tip, tip, wing: the tip just before the end point (y -1), the wings 10 behind it
		assertEquals("-4,10 -1,-1 0,-1 3,10", points(1));
		assertEquals("-4,10 -1,-1 0,-1 3,10", points(2));
		assertEquals("-5,10 -2,-1 1,-1 4,10", points(3));
	}
}
