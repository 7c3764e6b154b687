/*
 * Helpers that prepare an SWT GC for diagram drawing: turning on anti-aliasing and setting an
 * Arial Narrow font sized from a diagram Text given in points or pixels.
 */
package net.prirorix.ibee.swt.core.diagram;

import net.prirorix.ibee.core.diagram.Text;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class DiagramGCUtil {

	public static void applyDefaultOption(GC gc) {
		gc.setAdvanced(true);
		gc.setAntialias(SWT.ON);
		gc.setTextAntialias(SWT.ON);
	}

	public static Font applyFont(GC gc, Text text, Display display) {
		int style = 0;
		// Any style other than BOLD or ITALIC falls back to normal (0).
		if (text.getFontStyle() == Text.FontStyle.BOLD) {
			style = SWT.BOLD;
		} else if (text.getFontStyle() == Text.FontStyle.ITALIC) {
			style = SWT.ITALIC;
		}

		Font font = null;
		if (text.getTextsizeType() == Text.TextSizeType.PIXEL) {
			font = new Font(gc.getDevice(), "Arial Narrow", getTextsizeFromPixels(text.getTextSize(), display), style);
		} else {
			font = new Font(gc.getDevice(), "Arial Narrow", getTextsizeFromPoints(text.getTextSize()), style);
		}
		gc.setFont(font);

		// The caller owns the returned font and must dispose it.
		return font;
	}

	private static int getTextsizeFromPixels(double pixels, Display display) {
		// Converts pixels to points with the vertical DPI; e.g. 16 px at 96 DPI gives 16*72/96 =
		// 12 points.
		double points72 = (pixels * 72) / display.getDPI().y;
		return (int) Math.round(points72);
	}

	private static int getTextsizeFromPoints(double points72) {
		return (int) Math.round(points72);
	}

}
