/*
 * Renders a Diagram into an off-screen SWT Image and saves it as a PNG file. printDiagram first
 * calls print_into_image, then print_to_file, and disposes the image afterwards. print_into_image
 * sizes the canvas from the diagram bounds plus the margin, enlarged to minimum_size when one is
 * set. It then has an SWTDiagramRenderer lay the diagram out at zoom 1 and paints it on the
 * display thread. Margin and minimum size only affect images printed after they are set.
 */
package net.prirorix.ibee.swt.core.image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.diagram.Diagram;
import net.prirorix.ibee.core.diagram.Point;
import net.prirorix.ibee.core.exception.IbeeException;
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

public class Png_Diagram_Printer {

	/**
	 * Null means no minimum; otherwise each canvas axis is at least this point's X or Y.
	 */
	private Point minimum_size;

	public void set_minimum_size (Point size)
	{
		minimum_size = size;
	}

	/**
	 * Der Inhalt der Grafik tritt niemals an den Bildrand.
	 * Dazu wird hier ein Rand freigehalten.
	 */
	private double margin = 15.0;

	public void setMargin (double value)
	{
		margin = value;
	}

	static List<String> test = new ArrayList<String>();

	public void printDiagram (Diagram diagram, File file)
	{
		Image image = print_into_image (diagram);
		// Null comes back only for a null diagram, and then no file is written.
		if (image == null) {
			return;
		}
		try {
			print_to_file (image, file);
		}
		finally {
			// Runs even if saving throws, so the image's native resources are always released.
			cleanup (image);
		}

	}

	public void print_to_file (Image image, File file)
	{
		ImageLoader loader = new ImageLoader ();

		// gegebenenfalls png dranhängen
		String filePath = file.getAbsolutePath ();
		// The check ignores case, so "a.PNG" is kept as is while "a" becomes "a.png".
		if (!filePath.toLowerCase ().endsWith (".png"))
		{
			filePath += ".png";
		}

		loader.data = new ImageData[]{image.getImageData ()};

		try {
			// Creates the parent directory before saving; an IOException is rethrown wrapped in
			// IbeeException.
			FileUtil.createDir (FileUtil.extractFileDir (filePath));
		}
		catch (IOException e) {
			throw new IbeeException(e);
		}
		loader.save (filePath, SWT.IMAGE_PNG);
	}

	public Image print_into_image (Diagram diagram)
	{
		if (diagram == null) {
			// TODO loggen
			return null;
		}

		Frame diagram_frame = diagram.getSize (true);

		// For example, x=10 and width=100 with margin 15 become x=-5 and width=130, leaving 15
		// free on both sides.
		diagram_frame.x = diagram_frame.x - margin;
		diagram_frame.y = diagram_frame.y - margin;
		diagram_frame.width = diagram_frame.width + 2*margin;
		diagram_frame.height = diagram_frame.height + 2*margin;

		final double img_width = diagram_frame.width;
		final double img_height = diagram_frame.height;

		double final_width = img_width;
		double final_height = img_height;

		// This only enlarges the canvas; the translation below still starts at the frame corner.
		if (minimum_size != null)
		{
			if (minimum_size.getX () > final_width){
				final_width = minimum_size.getX ();
			}
			if (minimum_size.getY () > final_height){
				final_height = minimum_size.getY ();
			}
		}

		final SWTDiagramRenderer renderer = new SWTDiagramRenderer ();
		// The int casts truncate fractional sizes.
		renderer.init (new Rectangle (0,0,(int)final_width,(int)final_height));
		renderer.setZoomX (1.0);
		renderer.setZoomY (1.0);
		renderer.translateToCenterX (false);
		renderer.translateToCenterY (false);
		renderer.setTranslate (diagram_frame.x, diagram_frame.y);
		renderer.repaintDiagram (diagram);

		Display display = getDisplay ();

		final Image diagramImage = new Image(display, (int)final_width, (int)final_height);

		// syncExec blocks until painting has finished on the display thread, so the returned image
		// is complete.
		display.syncExec (new Runnable () {

			@Override
			public void run() {

				// GC vorbereiten
				GC gc = new GC (diagramImage);
				gc.setAdvanced (true);
				gc.setAntialias (SWT.ON);
				gc.setTextAntialias (SWT.ON);
				renderer.paintDiagram (gc);

				gc.dispose ();
			}
		});

		// The caller owns this image and must dispose it.
		return diagramImage;
	}

	private Display getDisplay ()
	{
		Display display = Display.getDefault ();
		if (display == null) {
			display = new Display ();
		}
		return display;
	}

	private void cleanup (Image image)
	{
		image.dispose ();
	}
}
