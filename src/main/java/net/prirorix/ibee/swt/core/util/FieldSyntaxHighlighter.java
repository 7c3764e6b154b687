/*
 * Colors a field's control background to show validity: white when the field reports valid,
 * otherwise a configurable color that defaults to yellow. It re-checks on each modification the
 * field reports, and once at construction.
 */
package net.prirorix.ibee.swt.core.util;

import net.prirorix.ibee.core.diagram.Color;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class FieldSyntaxHighlighter {

	FieldData<?> field;
	Color color = Color.YELLOW;
	
	public FieldSyntaxHighlighter(FieldData<?> field) {
		this.field = field;
		this.field.addModifiedListener(new FieldData.IModifiedListener() {
			
			@Override
			public void modified(Object v) {
				update();
			}
		});
		update();
	}
	
	public void update() {
		Control c = field.getControl();
		// Nothing is painted while the field has no control yet, and a later update call paints it
		// then.
		if (c != null) {
			if (field.isValid()) {
				c.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			}
			else {
				c.setBackground(SwtUtil.toSwtColor(color));
			}
		}
	}

	public void setColor(Color color) {
		this.color = color;
	}
	
	
}
