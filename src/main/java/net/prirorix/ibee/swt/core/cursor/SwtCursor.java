/*
 * Static factories that build resize cursors from bundled 16x16 PNG images loaded through
 * ImageUtil relative to this class. Each call creates a new Cursor, an SWT resource the caller has
 * to dispose.
 */
package net.prirorix.ibee.swt.core.cursor;

import net.prirorix.ibee.swt.core.image.ImageUtil;

import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SwtCursor {

	public static Cursor getCursorResizeUpDown() {
		Display display = getDisplay();
		Image img = ImageUtil.getBitmapImage("/img/arrow-resize-updown-16x16.png", SwtCursor.class);
		// Hotspot 8,8 is the centre of the 16x16 image.
		return new Cursor(display, img.getImageData(), 8, 8);
	}

	public static Cursor getCursorResizeLeftRight() {
		Display display = getDisplay();
		Image img = ImageUtil.getBitmapImage("/img/arrow-resize-leftright-16x16.png", SwtCursor.class);
		return new Cursor(display, img.getImageData(), 8, 8);
	}

	public static Cursor getCursorResizeDiagonal() {
		Display display = getDisplay();
		Image img = ImageUtil.getBitmapImage("/img/arrow-resize-diag-16x16.png", SwtCursor.class);
		return new Cursor(display, img.getImageData(), 8, 8);
	}

	public static Cursor getCursorResizeDiagonal2() {
		Display display = getDisplay();
		Image img = ImageUtil.getBitmapImage("/img/arrow-resize-diag2-16x16.png", SwtCursor.class);
		return new Cursor(display, img.getImageData(), 8, 8);
	}

	private static Display getDisplay() {
		Display display = Display.getCurrent();
		// Off the UI thread Display.getCurrent returns null, so a new Display is created instead.
		if (display == null) {
			display = new Display();
		}
		return display;
	}

}
