/*
 * Tests DiagramUtil's static helpers for hit testing, rectangle selection, grid snapping and
 * alignment guides, on small diagrams built by hand. The expectations fix the hit priority: edges
 * over texts, texts over nodes, and nodes of later groups over those of earlier groups.
 */
package net.prirorix.ibee.ui.diagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.Test;

import net.prirorix.ibee.core.diagram.DElement;
import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Node;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.Text;
import net.prirorix.ibee.core.iml.ShopDomain;
import net.prirorix.ibee.core.resource.ResourceFactory;
import net.prirorix.ibee.util.math.Frame;

public class DiagramUtilTest {

	/**
	 * Builds a node with the given frame and model element; element may be null for a node with no
	 * model object.
	 */
	private static Node node(Object element, double x, double y, double w, double h) {
		Node n = new Node();
		n.setX(x);
		n.setY(y);
		n.setWidth(w);
		n.setHeight(h);
		n.setElement(element);
		return n;
	}

	@Test
	public void hitTestingPrefersEdgesThenTextsThenTopmostNodes() {
		Diagram d = new Diagram();
		Group lower = new Group();
		Group upper = new Group();
		d.addGroup(lower);
		d.addGroup(upper);
		Node a = node("a", 0, 0, 100, 100);
		lower.addNode(a);
		Text t = new Text();
		t.setX(60);
		t.setY(60);
		t.setWidth(20);
		t.setHeight(10);
		t.setElement("t");
		lower.addText(t);
		Edge e = new Edge();
		e.setPoints(new Point[] { new Point(0, 75), new Point(200, 75), new Point(200, 150) });
		e.setElement("e");
		lower.addEdge(e);
		Node b = node("b", 50, 50, 100, 100);
		upper.addNode(b);
		// This elementless node overlaps a at (5,5), yet a is still returned there, so nodes
		// without an element are expected to be passed over.
		upper.addNode(node(null, 0, 0, 10, 10));

		// (70,78) lies 3 from the edge's first segment at y 75 and inside both a and b, and the
		// edge wins. (70,65) is inside t, a and b, and t wins. (70,90) is inside a and b, and b
		// wins because its group is later.
		assertSame(e, DiagramUtil.getSelectedDiagramElement(d, 70, 78));
		assertSame(t, DiagramUtil.getSelectedDiagramElement(d, 70, 65));
		assertSame(b, DiagramUtil.getSelectedDiagramElement(d, 70, 90));
		assertSame(a, DiagramUtil.getSelectedDiagramElement(d, 5, 5));
		// (152,60) lies 2 to the right of b's right side at 150. The short overload misses it,
		// while the overload given 1, 1, 5 accepts it.
		assertNull(DiagramUtil.getSelectedNode(d, 152, 60));
		assertSame(b, DiagramUtil.getSelectedNode(d, 152, 60, 1, 1, 5));
		// (202,120) is 2 from the vertical segment (200,75)-(200,150), which has index 1.
		// (100,100) is 25 below the first segment, so no segment matches and the result is -1.
		assertEquals(1, DiagramUtil.getSelectedEdgeSegment(e, 202, 120, 1, 1));
		assertEquals(-1, DiagramUtil.getSelectedEdgeSegment(e, 100, 100, 1, 1));

		List<DElement> inside = DiagramUtil.getSelectedNodes(d, new Frame(-1, -1, 160, 160));
		// The lower group's text is listed before its node, and the upper group's items come
		// after. The edge reaches x 200 and is absent, and so is the elementless node.
		assertEquals(List.of(t, a, b), inside);
		assertFalse("bounds are strict", DiagramUtil.getSelectedNodes(d, new Frame(0, 0, 160, 160)).contains(a));
	}

	@Test
	public void snapToGridKeepsTheCloserSide() {
		// snapToGrid takes the left and right sides and returns a new left side. Whichever side is
		// nearer a grid line decides the shift: in (27,61) the right side 61 is 1 from 60, so the
		// left side moves by -1 to 26. Negative values snap to the nearest line, so -7 becomes -10
		// and -3 becomes 0.
		assertEquals(20, DiagramUtil.snapToGrid(23, 63, 10), 0);
		assertEquals(20, DiagramUtil.snapToGrid(17, 37, 10), 0);
		assertEquals(-10, DiagramUtil.snapToGrid(-7, -7, 10), 0);
		assertEquals(0, DiagramUtil.snapToGrid(-3, -3, 10), 0);
		assertEquals("right side snapped to 60", 26, DiagramUtil.snapToGrid(27, 61, 10), 0);
	}

	@Test
	public void closerPositionAlignsWithModelNodesOnly() {
		ShopDomain.instance.init();
		Object item = ResourceFactory.getInstance().createIbeeResource().create(ShopDomain.item);
		Node model = node(item, 100, 200, 40, 20);
		Node plain = node("plain", 101, 0, 40, 20);
		Node moved = node(null, 112, 205, 20, 20);
		Map<String, List<Double>> closer = DiagramUtil.getCloserPosition(List.of(plain, model), moved);
		assertEquals("centres aligned", List.of(110.0, 2.0, 120.0), closer.get("x"));
		assertEquals(List.of(200.0, 5.0, 200.0), closer.get("y"));
		assertTrue(DiagramUtil.getCloserPosition(List.of(plain), moved).isEmpty());
	}

	@Test
	public void closerPositionOfAFarModelNodeIsEmpty() {
		ShopDomain.instance.init();
		Object item = ResourceFactory.getInstance().createIbeeResource().create(ShopDomain.item);
		Node far = node(item, 500, 500, 40, 20);
		Node moved = node(null, 0, 0, 20, 20);
		// A model node far from the moved node yields no guide at all.
		assertTrue(DiagramUtil.getCloserPosition(List.of(far), moved).isEmpty());
	}
}
