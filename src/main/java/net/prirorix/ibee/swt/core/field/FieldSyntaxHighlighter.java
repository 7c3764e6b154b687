/*
 * Tints each field's control with a warning color while the field is invalid and clears the tint
 * once it is valid again. The constructor subscribes to every field's modified and shown events.
 * Each event re-runs update over the whole collection, and the constructor then applies the colors
 * once straight away.
 */
package net.prirorix.ibee.swt.core.field;

import java.util.Arrays;
import java.util.Collection;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.widgets.Control;

public class FieldSyntaxHighlighter {

    private Collection<FieldData<?>> fields;
    private Color color = Color.YELLOW;

    public FieldSyntaxHighlighter(FieldData<?> field) {
	this(Arrays.asList(field));
    }
    
    public FieldSyntaxHighlighter(Collection<FieldData<?>> fields) {
	this.fields = fields;
	for (FieldData<?> field : fields) {
	    field.addModifiedListener(new FieldData.IModifiedListener() {
		@Override
		public void modified(Object value) {
		    update();
		}
	    });
	    field.onShown(f -> update());
	}
	update();
    }
    
    public void update() {
	for (FieldData<?> field : this.fields) {
	    Control control = field.getControl();
	    if (control != null) {
		if (field.isValid()) {
		    // A null background restores the control's default color.
		    control.setBackground(null);
		}
		else {
		    org.eclipse.swt.graphics.Color swtColor = SwtUtil.toSwtColor(this.color);
		    control.setBackground(swtColor);
		}
	    }
	}
    }
    
    /**
     * Takes effect only on the next update call; controls already tinted keep the old color until
     * then.
     */
    public void setColor(Color color) {
	this.color = color;
    }
}
