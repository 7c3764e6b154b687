/*
 * Factory helpers here build single nodes, edges and texts from plain values. create() combines
 * them into the shared fixture that DiagramTest and SVG_Diagram_PrinterTest check element by
 * element. The other diagram tests use the helpers on their own to build small cases.
 */
package net.prirorix.ibee.core.diagram;

import net.prirorix.ibee.core.diagram.primitives.PLine;
import net.prirorix.ibee.core.diagram.primitives.PPolyline;
import net.prirorix.ibee.core.diagram.primitives.PRect;

/** Test fixture: a diagram with nodes of each shape, edges, texts, an image and nested groups. */
public class SampleDiagram {

	/**
	 * Fills a fresh Node with symbol, frame and background; the symbol decides which shape the
	 * printer draws inside that frame.
	 */
	public static Node node(Symbol symbol, double x, double y, double w, double h, Color back) {
		Node n = new Node();
		n.setSymbol(symbol);
		n.setX(x);
		n.setY(y);
		n.setWidth(w);
		n.setHeight(h);
		n.setBackColor(back);
		return n;
	}

	/**
	 * Source and target may be null, as the avoider tests use them when only the bend points
	 * matter. With no points setPoints is skipped, so the edge keeps the points a new Edge has;
	 * DiagramEdgeRenderHelperTest then routes it between node centres.
	 */
	public static Edge edge(DElement src, DElement target, Point... points) {
		Edge e = new Edge();
		e.setSource(src);
		e.setTarget(target);
		if (points.length > 0) {
			e.setPoints(points);
		}
		return e;
	}

	/**
	 * Every text gets a fixed 120 by 30 box, so a text at x 280 ends at 400 and a centred one has
	 * its anchor at 280 + 60 = 340, as the SVG test expects.
	 */
	public static Text text(String s, double x, double y, Text.TextAlign align, Text.TextAlignV alignV) {
		Text t = new Text();
		t.setText(s);
		t.setX(x);
		t.setY(y);
		t.setWidth(120);
		t.setHeight(30);
		t.setTextAlign(align);
		t.setTextAlignV(alignV);
		return t;
	}

	/**
	 * 5 nodes (rect, circle, image, triangle, line+rect), 3 edges with arrows (one with bends and
	 * dashed), 3 texts in a nested group, and one more rect node two groups deep. Spans 0..400 x
	 * 0..360.
	 */
	public static Diagram create() {
		// Node frames are absolute diagram coordinates; the shapes' primitives use 0..1
		// coordinates that are scaled into these frames.
		Node rect = node(new Rect(), 0, 0, 80, 40, Color.YELLOW);
		Node circle = node(new Circle(), 200, 0, 60, 60, Color.GREEN);
		Node image = node(new Image("img/diagram.png"), 0, 150, 40, 40, Color.WHITE);
		Symbol triangle = new Symbol();
		PPolyline poly = new PPolyline();
		// Unit coordinates (0.5,0), (1,1), (0,1) give a triangle with its apex at the top middle
		// of the node's frame.
		poly.setXArray(new double[] { 0.5, 1, 0 });
		poly.setYArray(new double[] { 0, 1, 1 });
		triangle.addPrimitive(poly);
		Node tri = node(triangle, 200, 150, 60, 50, Color.RED);
		Symbol cross = new Symbol();
		// The rect and the diagonal line both fill the unit square; placed in the 40 by 40 frame
		// at 100,250, the line runs from 100,250 to 140,290.
		cross.addPrimitive(new PRect(0, 0, 1, 1));
		cross.addPrimitive(new PLine(0, 0, 1, 1));
		Node lined = node(cross, 100, 250, 40, 40, Color.WHITE);

		// Bend points are absolute: this edge runs from the rect's right side at (80,20) to the
		// circle's left side at (200,30).
		Edge straight = edge(rect, circle, new Point(80, 20), new Point(200, 30));
		straight.setArrowType(Edge.ArrowType.ARROW_TARGET);
		Edge bent = edge(rect, tri, new Point(40, 40), new Point(40, 100), new Point(230, 100), new Point(230, 150));
		bent.setArrowType(Edge.ArrowType.ARROW_TARGET);
		bent.setLineStyle(Edge.LineStyle.DASH);
		// The SVG test expects the dash pattern 6.0,3.0, so dashLineLength 6 is the drawn part and
		// dashLength 3 the gap.
		bent.setDashLength(3);
		bent.setDashLineLength(6);
		bent.setLineWidth(2);
		bent.setForeColor(Color.BLUE);
		Edge down = edge(circle, lined, new Point(230, 60), new Point(230, 80), new Point(120, 80), new Point(120, 250));
		down.setArrowType(Edge.ArrowType.ARROW_TARGET);

		Group top = new Group();
		top.addNode(rect);
		top.addNode(circle);
		top.addNode(image);
		top.addNode(tri);
		top.addNode(lined);
		top.addEdge(straight);
		top.addEdge(bent);
		top.addEdge(down);

		Group texts = new Group();
		texts.addText(text("Left top", 280, 200, Text.TextAlign.LEFT, Text.TextAlignV.TOP));
		Text bold = text("Centered", 280, 240, Text.TextAlign.CENTER, Text.TextAlignV.CENTER);
		bold.setFontStyle(Text.FontStyle.BOLD);
		texts.addText(bold);
		texts.addText(text("Right bottom", 280, 280, Text.TextAlign.RIGHT, Text.TextAlignV.BOTTOM));
		top.addGroup(texts);

		Group deep = new Group();
		// This node, at 360..400 by 320..360, sets the fixture's bottom edge at 360.
		deep.addNode(node(new Rect(), 360, 320, 40, 40, Color.GRAY));
		// deep goes inside texts, which is inside top, so this node is two groups below top; a
		// frame or printer that only walks one level would miss it.
		texts.addGroup(deep);

		Diagram d = new Diagram();
		d.addGroup(top);
		return d;
	}
}
