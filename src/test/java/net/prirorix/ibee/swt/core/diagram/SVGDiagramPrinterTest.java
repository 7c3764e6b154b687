/*
 * Prints diagrams with the SWT module's SVGDiagramPrinter into temporary files. The sample diagram
 * is checked with the same assertion helper as the core SVG printer test. A single edge with a
 * target arrow and a null foreground colour checks that the arrow's stroke falls back to black.
 */
package net.prirorix.ibee.swt.core.diagram;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Edge;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.SampleDiagram;
import net.prirorix.ibee.core.diagram.util.SVG_Diagram_PrinterTest;

public class SVGDiagramPrinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writesEveryElementOfTheDiagram() throws Exception {
		File file = new File(tmp.getRoot(), "sample.svg");
		new SVGDiagramPrinter().printDiagram(SampleDiagram.create(), file);
		SVG_Diagram_PrinterTest.assertSampleSvg(file);
	}

	@Test
	public void arrowOfAnEdgeWithoutColourIsDrawnBlack() throws Exception {
		// The edge has no source or target node, only the points (0,0) and (100,80).
		Edge e = SampleDiagram.edge(null, null, new Point(0, 0), new Point(100, 80));
		e.setArrowType(Edge.ArrowType.ARROW_TARGET);
		e.setForeColor(null);
		Group g = new Group();
		g.addEdge(e);
		Diagram d = new Diagram();
		d.addGroup(g);
		File file = new File(tmp.getRoot(), "arrow.svg");
		new SVGDiagramPrinter().printDiagram(d, file);
		// The check reads the raw file text for the black stroke written for the arrow.
		assertTrue(Files.readString(file.toPath()).contains("stroke:rgb(0,0,0)"));
	}
}
