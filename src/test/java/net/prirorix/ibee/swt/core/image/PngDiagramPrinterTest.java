/*
 * PngDiagramPrinter renders the sample diagram to a PNG file, and the test reads the file back to
 * check its size and the colours at chosen points. Sample points are diagram coordinates shifted
 * by the margin. A second print with no margin and a minimum size shows how the minimum grows the
 * image.
 */
package net.prirorix.ibee.swt.core.image;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.diagram.SampleDiagram;

public class PngDiagramPrinterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static RGB rgb(ImageData data, int x, int y) {
		return data.palette.getRGB(data.getPixel(x, y));
	}

	@Test
	public void writesPngOfTheDiagramSizeWithMargin() {
		PngDiagramPrinter printer = new PngDiagramPrinter();
		printer.printDiagram(SampleDiagram.create(), new File(tmp.getRoot(), "png/sample"));
		// The target "png/sample" has no extension and its folder does not exist yet; the file is
		// expected at "png/sample.png".
		ImageData data = new ImageData(new File(tmp.getRoot(), "png/sample.png").getPath());
		// 400 x 360 and a margin of 15 on each side; the diagram's origin lands at (15,15)
		assertEquals(430, data.width);
		assertEquals(390, data.height);
		assertEquals(new RGB(255, 255, 0), rgb(data, 15 + 40, 15 + 20));
		assertEquals(new RGB(0, 255, 0), rgb(data, 15 + 230, 15 + 30));
		assertEquals(new RGB(255, 0, 0), rgb(data, 15 + 230, 15 + 190));

		// The minimum size only raises dimensions: a width of 400 grows to 500, while a height of
		// 360 stays because it already exceeds 100.
		printer.setMargin(0);
		printer.setMinimumSize(new Point(500, 100));
		// A name that already ends in ".png" is used as given.
		printer.printDiagram(SampleDiagram.create(), new File(tmp.getRoot(), "min.png"));
		data = new ImageData(new File(tmp.getRoot(), "min.png").getPath());
		assertEquals(500, data.width);
		assertEquals(360, data.height);
	}
}
