/*
 * Renders a Diagram into an off-screen SWT image and saves it as PNG. printDiagram runs on the
 * display thread through syncExec. printIntoImage sizes the image from the diagram's bounds plus a
 * margin, raised to any minimum size, and paints the diagram with SWTDiagramRenderer through a GC.
 * printToFile then writes the image, creating its directory first. The image is disposed in a
 * finally block even when saving throws.
 */
package net.prirorix.ibee.swt.core.image;

import java.io.File;
import java.io.IOException;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.IDiagramPrinter;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.swt.core.diagram.DiagramGCUtil;
import net.prirorix.ibee.swt.core.renderer.SWTDiagramRenderer;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.math.Frame;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class PngDiagramPrinter implements IDiagramPrinter {

	private Point minimumSize;
	/**
	 * Added on every side of the diagram's bounds.
	 */
	private double margin = 15;

	public PngDiagramPrinter() {
	}

	public void setMinimumSize(Point size) {
		this.minimumSize = size;
	}

	public void setMargin(double value) {
		this.margin = value;
	}

	/**
	 * A null diagram prints nothing; syncExec blocks the caller until the image is written.
	 */
	public void printDiagram(Diagram diagram, File file) {
		if (diagram == null) {
			return;
		}
		getDisplay().syncExec(() -> {
			Image image = printIntoImage(diagram);
			try {
				printToFile(image, file);
			} finally {
				cleanup(image);
			}
		});
	}

	private void printToFile(Image image, File file) {
		ImageLoader loader = new ImageLoader();
		String filePath = file.getAbsolutePath();
		// Adds the extension when missing, so "out/chart" becomes "out/chart.png"; the check
		// ignores case, so "A.PNG" is kept as is.
		if (!filePath.toLowerCase().endsWith(".png")) {
			filePath += ".png";
		}
		loader.data = new ImageData[] { image.getImageData() };
		try {
			// A failure to create the directory is rethrown as IbeeException before anything is
			// saved.
			FileUtil.createDir(FileUtil.extractFileDir(filePath));
		} catch (IOException e) {
			throw new IbeeException(e);
		}
		loader.save(filePath, SWT.IMAGE_PNG);
	}

	private Image printIntoImage(Diagram diagram) {
		// determine size of diagram including the margin
		Frame diagramFrame = diagram.getSize(true);
		// Widens the frame by the margin on each side: bounds at (10, 20), 100 by 50, with margin
		// 15 become (-5, 5), 130 by 80.
		diagramFrame.setX(diagramFrame.getX() - this.margin);
		diagramFrame.setY(diagramFrame.getY() - this.margin);
		diagramFrame.setWidth(diagramFrame.getWidth() + 2 * this.margin);
		diagramFrame.setHeight(diagramFrame.getHeight() + 2 * this.margin);
		double imgWidth = diagramFrame.getWidth();
		double imgHeight = diagramFrame.getHeight();
		// The minimum size only ever enlarges the image, one axis at a time, and never shrinks it.
		if (this.minimumSize != null) {
			if (this.minimumSize.getX() > imgWidth) {
				imgWidth = this.minimumSize.getX();
			}
			if (this.minimumSize.getY() > imgHeight) {
				imgHeight = this.minimumSize.getY();
			}
		}

		SWTDiagramRenderer renderer = new SWTDiagramRenderer();
		// With zoom 1, one diagram unit is one pixel; the int cast truncates fractional sizes, so
		// 130.7 becomes 130.
		renderer.init(new Rectangle(0, 0, (int) (imgWidth), (int) (imgHeight)));
		renderer.setZoomX(1);
		renderer.setZoomY(1);
		renderer.translateToCenterX(false);
		renderer.translateToCenterY(false);
		// The frame origin, margin included, is passed as the translation, so painting starts at
		// the frame's corner rather than at the diagram's own origin.
		renderer.setTranslate(diagramFrame.getX(), diagramFrame.getY());
		renderer.repaintDiagram(diagram);

		// a display is created if none exists, e.g. when used from the console
		Display display = getDisplay();
		// the image is the buffer to paint the diagram to before printing
		// image
		// to file
		Image diagramImage = new Image(display, (int) (imgWidth), (int) (imgHeight));
		// gc is needed by diagram renderer to paint the diagram.
		// gc will be painted to diagram image
		GC gc = new GC(diagramImage);
		// Drawing options are applied to the GC before painting so the image is drawn with the
		// renderer's usual defaults.
		DiagramGCUtil.applyDefaultOption(gc);
		// draw diagram into diagramImage via the gc
		renderer.paintDiagram(gc);
		// gc not needed any more
		gc.dispose();
		// The caller owns the returned image and must dispose it, which printDiagram does in its
		// finally block.
		return diagramImage;
	}

	private void cleanup(Image image) {
		image.dispose();
	}

	/**
	 * printDiagram's syncExec and the Image constructor in printIntoImage both call this, so
	 * painting and image creation work on the same display.
	 */
	private Display getDisplay() {
		Display display = Display.getDefault();
		if (display == null) {
			display = new Display();
		}
		return display;
	}
}
