/*
 * Checks a string field against a character limit, counted on the text with spaces trimmed from
 * both ends. It returns an error message and colours the field's control while the limit is
 * exceeded. For example, with a limit of 10, " hello world " trims to 11 characters and is
 * flagged.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class CharsLimitChecker implements FieldData.FieldChecker<String> {

	public int charLimit = -1;
	public FieldData<String> field;
	public Color color = Color.YELLOW;

    public void setColor(Color color) {
        this.color = color;
    }
	
	public CharsLimitChecker(FieldData<String> field, int charLimit) {
		this.charLimit = charLimit;
		this.field = field;
		// Recolours on every change of the field's value, so the colour follows typing without
		// outside calls.
		field.addModifiedListener(new FieldData.IModifiedListener<String>() {
			
			@Override
			public void modified(String value) {
				update();
			}
		});
		// Colours right away. If the control does not exist yet, update does nothing, and the
		// colour appears only after the next modification.
		update();
	}
	
	@Override
	public String getErrorMsg(FieldData<String> field) {
		String text = field.getValue();
		if (text != null && text.trim().length() > charLimit) {
			return "Character limit exceeded";
		}
		return null;
	}

	public void update() {
		Control control = field.getControl();
		if (control != null) {
			String text = field.getValue();
			if (text != null && text.trim().length() > charLimit) {
				control.setBackground(SwtUtil.toSwtColor(this.color));
			} else {
				control.setBackground(Display.getCurrent().getSystemColor(
						SWT.COLOR_WHITE));
			}
		}
	}
	
}
