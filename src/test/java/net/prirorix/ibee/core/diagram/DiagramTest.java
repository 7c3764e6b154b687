/*
 * Checks how Diagram.getSize builds one frame around everything in a diagram, including content
 * inside nested groups. It covers the fixture's expected frame, null for an empty diagram, and a
 * hand-built diagram whose node, text and edge each sit at a different group depth. The last step
 * shows that an explicitly set size widens the frame.
 */
package net.prirorix.ibee.core.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import net.prirorix.ibee.util.math.Frame;

public class DiagramTest {

	/**
	 * Each of the four frame values is compared with a tolerance of 1e-9, so sums of doubles need
	 * not match bit for bit.
	 */
	private static void assertFrame(double x, double y, double w, double h, Frame f) {
		assertEquals(x, f.getX(), 1e-9);
		assertEquals(y, f.getY(), 1e-9);
		assertEquals(w, f.getWidth(), 1e-9);
		assertEquals(h, f.getHeight(), 1e-9);
	}

	@Test
	public void boundingFrameSpansNestedGroups() {
		// The fixture spans 0..400 by 0..360, set by the text boxes reaching x 400 and the deep
		// node reaching y 360.
		assertFrame(0, 0, 400, 360, SampleDiagram.create().getSize(true));

		Diagram d = new Diagram();
		assertNull(d.getSize(true));
		Group outer = new Group();
		Group inner = new Group();
		outer.addGroup(inner);
		d.addGroup(outer);
		inner.addNode(SampleDiagram.node(new Rect(), -10, 5, 20, 20, Color.WHITE));
		outer.addText(SampleDiagram.text("t", 30, 40, Text.TextAlign.LEFT, Text.TextAlignV.TOP));
		inner.addEdge(SampleDiagram.edge(null, null, new Point(0, 0), new Point(500, -50)));
		// edges' bend points count only with withEdges
		assertFrame(-10, -50, 510, 120, d.getSize(true));
		// Without edges, x spans the node at -10 to the text's right edge at 30 + 120 = 150 (width
		// 160), and y spans the node top at 5 to 70 (height 65).
		assertFrame(-10, 5, 160, 65, d.getSize(false));
		// a set size is part of the frame; the frame handed out is a copy
		d.setSize(new Frame(-100, 0, 10, 10));
		d.getSize(false).setX(1000);
		// The set frame's left edge at -100 stretches the width to 150 - (-100) = 250, and y still
		// spans 0..70. Setting x on an earlier result changed nothing.
		assertFrame(-100, 0, 250, 70, d.getSize(false));
	}
}
