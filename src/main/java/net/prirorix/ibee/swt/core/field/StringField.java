/*
 * A single-line text field: the label goes into keyComposite and the Text into valueComposite.
 * Every edit copies the text into the value through the modify listener. updateUi writes the value
 * back only when the text differs, so setText does not re-enter that listener with the same
 * string. readOnly and addStyle must be set before createContents builds the widget.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StringField extends FieldData<String> {
	private boolean readOnly = false;
	private int style = SWT.BORDER;
	private Label label;

	public StringField(String key, String label, String initValue) {
		super(key, label, initValue);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public void addStyle(int style) {
		// Flags are ORed together, so styles can be added but never removed.
		this.style |= style;
	}

	@Override
	public void updateUi() {
		if (isEmpty()) {
			if (!((Text)mControl).getText().equals(getEmptyStringValue())) {
				((Text)mControl).setText(getEmptyStringValue());
			}
		} else {
			if (!((Text)mControl).getText().equals(mValue)) {
				((Text)mControl).setText(mValue);
			}
		}
	}
	
	@Override
	public Control createContents(Composite parent) {
		// The label is placed in keyComposite, not in the parent argument.
		label = new Label(keyComposite, SWT.NONE);
		label.setText(mLabel + ": ");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		if (readOnly) {
			// The style field itself is changed, so READ_ONLY stays set even if setReadOnly(false)
			// is called later.
			style |= SWT.READ_ONLY;
		}
		final Text text = new Text(valueComposite, style);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		if (mValue != null) {
			text.setText(mValue);
		}
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus puts the caret back at the start, which drops any selection and
				// shows the beginning of long text.
				text.setSelection(0);
			}
		});
		text.addModifyListener(e -> setValue(text.getText()));
		return text;
	}

	@Override
	protected void doEnable(boolean value) {
		super.doEnable(value);
		if (label != null) {
			SwtUtil.enableWidget(label, value, true);
		}
	}

}
