/*
 * Shows an integer field as a labelled SWT Spinner. Each change in the spinner is written back
 * through setValue, and updateUi pushes the stored value into the spinner. min and max take effect
 * only when createContents runs, so setMin and setMax must be called before that.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class SpinnerField extends FieldData<Integer> {

	private Spinner mCnt;
	/**
	 * The default range is 0 to 100, the same range an SWT Spinner uses by default.
	 */
	int min = 0;
	int max = 100;
	private Label label;
	
	public SpinnerField(String key, String label, int defaultValue) {
		super(key, label, defaultValue);
	}

	@Override
	public void updateUi() {
		// An empty value resets the spinner to 0, but only when its text is not already blank.
		if (isEmpty()) {
			if (!mCnt.getText().equals("")) {
				mCnt.setSelection(0);
			}
		} else {
			// setSelection is skipped when the spinner already shows the value, so no extra modify
			// event is fired.
			if (mCnt.getSelection() != mValue.intValue()) {
				mCnt.setSelection(mValue.intValue());
			}
		}
	}	
	
	public void setMin(int min) {
		this.min = min;
	}
	
	public void setMax(int max) {
		this.max = max;
	}
	
	@Override
	public Control createContents(Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setText(mLabel + ": ");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		int style = SWT.BORDER;
		// The label goes directly into parent, while the spinner sits in its own one-column
		// sub-composite that fills the row horizontally.
		Composite subC = new Composite(parent, SWT.NONE);
		subC.setLayout(SwtUtil.createLayout(1,0));
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		subC.setLayoutData(gridData);
		mCnt = new Spinner(subC, style);
		mCnt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Keeps the current selection, digits and increments and replaces only the bounds; SWT
		// clamps the selection into the new range.
		mCnt.setValues(mCnt.getSelection(), min, max, mCnt.getDigits(), mCnt.getIncrement(), mCnt.getPageIncrement());
		mCnt.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				// Each spinner change, from typing or from the arrows, becomes the field value
				// right away.
				int value = mCnt.getSelection();
				setValue(value);
			}
		});
		return mCnt;
	}

	@Override
	public Control getTextField() {
		return mCnt;
	}

	@Override
	protected void doEnable(boolean value) {
		super.doEnable(value);
		if (label != null) {
			SwtUtil.enableWidget(label, value, true);
		}
	}	
	
}
