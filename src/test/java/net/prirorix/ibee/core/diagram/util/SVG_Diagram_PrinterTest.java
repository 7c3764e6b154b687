/*
 * Writes diagrams to SVG files in a temporary folder with SVG_Diagram_Printer, then parses them
 * back with the JDK DOM parser to count and inspect elements. assertSampleSvg holds the expected
 * output for SampleDiagram.create(). The second test checks the translate and rotate transform
 * placed on each arrow head.
 */
package net.prirorix.ibee.core.diagram.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.SampleDiagram;

public class SVG_Diagram_PrinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Counts of the SVG elements of SampleDiagram: every node, edge, arrow and text line. */
	public static void assertSampleSvg(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		Element svg = doc.getDocumentElement();
		assertEquals("svg", svg.getTagName());
		// Both dimensions are 440, while the fixture's content spans 400 by 360.
		assertEquals(440, Double.parseDouble(svg.getAttribute("width")), 0);
		assertEquals(440, Double.parseDouble(svg.getAttribute("height")), 0);
		// Three rects: the rect node, the rect primitive of the line-and-rect node, and the deep
		// node.
		assertEquals(3, doc.getElementsByTagName("rect").getLength());
		// The circle node gives the one ellipse, and the triangle's polyline primitive is written
		// as a closed polygon.
		assertEquals(1, doc.getElementsByTagName("ellipse").getLength());
		assertEquals(1, doc.getElementsByTagName("polygon").getLength());
		// a line primitive is placed in its node's frame, like the others
		Element line = (Element) doc.getElementsByTagName("line").item(0);
		// The unit line primitive is scaled into the 40 by 40 frame at 100,250, giving 100,250 to
		// 140,290.
		assertEquals("100.0 250.0 140.0 290.0", line.getAttribute("x1") + " " + line.getAttribute("y1") + " "
				+ line.getAttribute("x2") + " " + line.getAttribute("y2"));
		// Six polylines: the three edges plus one arrow head for each, since all three edges use
		// ARROW_TARGET.
		assertEquals(6, doc.getElementsByTagName("polyline").getLength());
		NodeList texts = doc.getElementsByTagName("text");
		assertEquals(3, texts.getLength());
		// Texts come out in insertion order, so item 1 is the bold centred one.
		assertEquals("Centered", texts.item(1).getTextContent());
		// centred text is anchored at the middle of its box
		assertEquals(340, Double.parseDouble(((Element) texts.item(1)).getAttribute("x")), 0);
		assertTrue(((Element) texts.item(1)).getAttribute("style").contains("font-weight:bold"));
		boolean dashed = false;
		for (Element e : elements(doc, "polyline")) {
			// 6.0,3.0 comes from the bent edge's dashLineLength 6 and dashLength 3.
			dashed |= e.getAttribute("style").contains("stroke-dasharray:6.0,3.0");
		}
		assertTrue(dashed);
	}

	/**
	 * Copies a DOM NodeList into a List so callers can use for-each loops; the order is the
	 * document order.
	 */
	static List<Element> elements(Document doc, String tag) {
		List<Element> list = new ArrayList<>();
		NodeList nodes = doc.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++) {
			list.add((Element) nodes.item(i));
		}
		return list;
	}

	@Test
	public void writesEveryElementOfTheDiagram() throws Exception {
		File file = tmp.newFile("sample.svg");
		new SVG_Diagram_Printer().printDiagram(SampleDiagram.create(), file);
		assertSampleSvg(file);
	}

	@Test
	public void arrowsTurnToTheEdgeDirection() throws Exception {
		Group g = new Group();
		// Four edges leave (100,100): to the right, left, up and down.
		for (Point end : new Point[] { new Point(200, 100), new Point(0, 100), new Point(100, 0), new Point(100, 200) }) {
			Edge e = SampleDiagram.edge(null, null, new Point(100, 100), end);
			e.setArrowType(Edge.ArrowType.ARROW_TARGET);
			g.addEdge(e);
		}
		Diagram d = new Diagram();
		d.addGroup(g);
		File file = tmp.newFile("arrows.svg");
		new SVG_Diagram_Printer().printDiagram(d, file);

		List<String> transforms = new ArrayList<>();
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		for (Element e : elements(doc, "polyline")) {
			if (e.hasAttribute("transform")) {
				transforms.add(e.getAttribute("transform"));
			}
		}
		// Each arrow head is moved to its edge's end and turned from the helper's base direction
		// of negative y. Going up needs 0 degrees, right 90, left -90 and down 180.
		assertEquals(List.of("translate(200.0 100.0) rotate(90.0 0 0)", "translate(0.0 100.0) rotate(-90.0 0 0)",
				"translate(100.0 0.0) rotate(0.0 0 0)", "translate(100.0 200.0) rotate(180.0 0 0)"), transforms);
	}
}
