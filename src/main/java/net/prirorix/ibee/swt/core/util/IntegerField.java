/*
 * Edits an Integer through an SWT Spinner placed in its own one-column composite beside a caption
 * label. Each spinner change is written back through setValue, and updateUi copies the model value
 * into the spinner, using 0 when the value is null.
 */
package net.prirorix.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class IntegerField extends FieldData<Integer> {

	private Spinner mCnt;
	int min = 0;
	int max = 100;
	
	public IntegerField(String key, String label, int defaultValue) {
		super(key, label, defaultValue);
	}

	@Override
	public void updateUi() {
		if (mValue != null) {
			if (mCnt.getSelection() != mValue)
				mCnt.setSelection((int)mValue);
		} else {
			if (!mCnt.getText().equals(""))
				mCnt.setSelection(0);
		}
	}
	
	/**
	 * Bounds are read only when createContents builds the spinner, so set min and max beforehand.
	 */
	public void setMin(int min) {
		this.min = min;
	}
	
	public void setMax(int max) {
		this.max = max;
	}

	@Override
	public Control createContents(final Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(mLabel + ": ");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		        
        int style = SWT.BORDER;
		Composite subC = new Composite(parent, SWT.NONE);
		subC.setLayout(SwtUtil.createLayout(1, 0));
		mCnt = new Spinner(subC, style);
		mCnt.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Keeps the spinner's current selection, digits and increments and applies only the
		// min/max range; the initial value is pushed later through updateUi.
		mCnt.setValues(mCnt.getSelection(), min, max, mCnt.getDigits(), mCnt.getIncrement(), mCnt.getPageIncrement());
        mCnt.addModifyListener(new ModifyListener() {
  		      public void modifyText(ModifyEvent e) {
  		    	  int value = mCnt.getSelection();
  		    	  setValue(value);
  		    	  
  		      }
  		    }
        );
		return subC;
	}

	@Override
	public Control getTextField() {
		return mCnt;
	}

	/**
	 * Enables the spinner rather than the returned composite.
	 */
	@Override
	protected void doEnable(boolean enabled) {
		if (mCnt == null)
			return;
		mCnt.setEnabled(enabled);		
	}
	
}
