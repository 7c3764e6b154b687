/*
 * Shows a string value read-only: createContents adds a caption label and a value label and
 * returns the value label, which updateUi later rewrites.
 */
package net.prirorix.ibee.swt.core.field;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class LabelField extends FieldData<String> {
	protected boolean multi;

	public LabelField(String key, String label, String defaultValue) {
		this(key, label, defaultValue, false);
	}
	
	
	public LabelField(String key, String label, String defaultValue, boolean multiLine) {
		super(key, label, defaultValue);
		multi = multiLine;
	}
	
	@Override
	public void updateUi() {
		// An empty or whitespace-only value shows the configured empty-string text instead, and
		// the text is only set when it differs.
		if (isEmpty()) {
			if (!((Label)mControl).getText().equals(getEmptyStringValue())) {
				((Label)mControl).setText(getEmptyStringValue());
			}
		} else {
			if (!((Label)mControl).getText().equals(mValue)) {
				((Label)mControl).setText(mValue);
			}
		}
	}
	
	@Override
	public Control createContents(Composite parent) {
		final Label label = new Label(parent, SWT.NONE);
		// The colon suffix is added only for a non-empty caption, so a field without a label gets
		// an empty caption cell.
		label.setText(mLabel != null && mLabel.length() > 0 ? mLabel + ": " : "");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		Label mText = new Label(parent, SWT.READ_ONLY | (multi ? SWT.WRAP : SWT.NONE));
		mText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		mText.setBackground(mText.getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND));
		mText.setText(mValue);
		return mText;
	}

}
