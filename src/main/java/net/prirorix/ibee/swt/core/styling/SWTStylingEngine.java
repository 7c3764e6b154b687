/*
 * Applies a foreground colour and size to every non-composite control under a given control whose
 * "style" data equals the given type, then re-lays out the whole tree.
 */
package net.prirorix.ibee.swt.core.styling;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SWTStylingEngine {
	
	public static void style(String type, Color color, Point size, Control control) {
		styleInternal(type, color, size,  control);
		if (control instanceof Composite) {
			((Composite)control).layout(true, true);
		}
	}

	public static void styleInternal(String type, Color color, Point size, Control control) {
		// Composites are only walked through, never styled themselves; a leaf without "style" data
		// is skipped.
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				styleInternal(type, color, size, child);
			}
			return;
		}
		else {
			String s = (String) (control.getData("style"));
			if ((s != null) &&s.equals(type)) {
				control.setForeground(color);
				control.setSize(size);
			}
		}		
	}

}
