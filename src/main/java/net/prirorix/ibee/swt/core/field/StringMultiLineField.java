/*
 * A multi-line text field built on a StyledText with wrapping and both scroll bars. The label goes
 * into keyComposite and the editor into valueComposite. Edits flow into the value through the
 * modify listener, and updateUi writes the value back only when the text differs. getFieldLayout
 * supplies a GridData that fills both directions with a 300×200 size hint when no layout has been
 * set. readOnly, addStyle and setUseDefaultLayout must come before createContents.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class StringMultiLineField extends FieldData<String> {
	private boolean readOnly = false;
	private int style = SWT.BORDER;
	private Label label;
	private boolean useDefaultLayout = true;

	public StringMultiLineField(String key, String label, String initValue) {
		super(key, label, initValue);
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setUseDefaultLayout(boolean b) {
		this.useDefaultLayout  = b;
	}

	public void addStyle(int style) {
		this.style |= style;
	}

	@Override
	public Object getFieldLayout() {
		// Falls back to the default layout only when none has been set and useDefaultLayout is
		// true; otherwise it returns mFieldLayout, which can be null.
		if (mFieldLayout == null && useDefaultLayout) {
			return getDefaultLayout();
		}
		return mFieldLayout;
	}
	
	public Object getDefaultLayout() {
		// Each call builds a new GridData, so no two controls share one layout-data instance.
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 300;
		data.heightHint = 200;
		return data;
	}

	@Override
	public void updateUi() {
		if (isEmpty()) {
			// Comparing before setText stops a value that is already shown from firing the modify
			// listener again.
			if (!((StyledText)mControl).getText().equals(getEmptyStringValue())) {
				((StyledText)mControl).setText(getEmptyStringValue());
			}
		} else {
			if (!((StyledText)mControl).getText().equals(mValue)) {
				((StyledText)mControl).setText(mValue);
			}
		}
	}
	
	@Override
	public Control createContents(Composite parent) {
		label = new Label(keyComposite, SWT.NONE);
		label.setText(mLabel + ": ");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		if (readOnly) {
			style |= SWT.READ_ONLY;
		}
		// Wrapping, multi-line mode and both scroll bars are always added, on top of any flags
		// given through addStyle.
		style |= SWT.MULTI | SWT.WRAP;
		style |= SWT.V_SCROLL | SWT.H_SCROLL;
		final StyledText text = new StyledText(valueComposite, style);
		text.setLayoutData(mFieldLayout);
		if (mValue != null) {
			text.setText(mValue);
		}
		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				// Losing focus moves the caret to offset 0 and clears any selection.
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
