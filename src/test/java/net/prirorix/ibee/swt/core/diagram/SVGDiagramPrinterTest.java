package net.prirorix.ibee.swt.core.diagram;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
}
