/*
 * Shows a String value as read-only label text next to a caption, or only the caption when
 * mDisplayValue is false; updateUi mirrors the value, showing empty text for null.
 */
package net.prirorix.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LabelField extends FieldData<String> {

	protected Label mText;
	protected boolean multi = false;
	
	public LabelField(String key, String label, String defaultValue) {
		this(key, label, defaultValue, false, false);
	}

	public LabelField(String key, String label, String defaultValue, boolean multiLine) {
		super(key, label, defaultValue);
		multi = multiLine;
	}
	
	public LabelField(String key, String label, String defaultValue, boolean multiLine, boolean isTitle) {
		super(key, label, defaultValue);
		this.multi = multiLine;
	}
	
	@Override
	public void updateUi() {
		if (mText == null)
			return;
		// setText is only called when the text differs, so repeated updates leave the widget
		// untouched.
		if (mValue != null) {
			if (!mText.getText().equals(mValue)) {
				mText.setText(mValue);
			}
		} else {
			if (!mText.getText().equals(""))
				mText.setText("");
		}
	}

	
	@Override
	public Control createContents(final Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		// An empty or null caption gives a blank label with no colon suffix.
		if (mLabel != null && mLabel.length()>0)
			label.setText(mLabel + ": ");
		else
			label.setText("");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		if (mDisplayValue) {
			// Multi-line fields add WRAP so long values break within the filled width.
			int style = SWT.READ_ONLY | (multi ? SWT.WRAP : 0);
			mText = new Label(parent, style);
			mText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			mText.setBackground(mText.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
			return mText;
		} else {
			// Without a value label, mText stays null and updateUi returns early.
			return label;
		}
	}

	@Override
	public Control getTextField() {
		return mText;
	}

}
