/*
 * Boolean field shown as a labelled check box. Ticking it stores the selection through setValue,
 * and updateUi copies the value into the box without firing listeners.
 */
package net.prirorix.ibee.swt.core.util;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CheckboxField extends FieldData<Boolean> {
	public CheckboxField(String key, String label, boolean checked) {
		super(key, label, checked?Boolean.TRUE:Boolean.FALSE);
		
	}

	public boolean getIsChecked() {return mValue;}
	
	public void updateUi() {
		Button button = (Button)mControl;
		button.setSelection(getIsChecked());
	}
	
	public Control createContents(final Composite parent) {
		final Button button = new Button(parent, SWT.CHECK);
		button.setText(mLabel);
		button.setSelection(getIsChecked());
		button.addSelectionListener(new SelectionListener(){
			public void widgetDefaultSelected(SelectionEvent e) {}
	        @Override
			public void widgetSelected(SelectionEvent e)
	        {
	            setValue(button.getSelection());
	        }
		});
		// Spans two columns, since the box carries its own label instead of a separate Label.
		mColSpan = 2;
		return button;
	}
	
}
