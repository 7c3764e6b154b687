/*
 * Form field that holds a plain string, shown after its label as a free-text box or, when enum
 * choices were supplied, as a combo listing them. Edits in either widget go to the value through
 * setValue, and updateUi writes the value back into the widget. Both directions compare the text
 * first, so they do not bounce off each other. setEnums and setReadOnly affect only widgets
 * created afterwards.
 */
package net.prirorix.ibee.swt.core.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class StringField extends FieldData<String> {

	/**
	 * Either a Text or a Combo, depending on whether enums existed when createContents ran; it is
	 * null before that.
	 */
	protected Control valueField;
	private boolean readOnly = false;
	private	List<String> listEnum = new ArrayList<>();

	/**
	 * Appends to choices already set rather than replacing them, so duplicates are kept.
	 */
	public void setEnums(List<String > listEnum) {
		this.listEnum.addAll(listEnum);
	}
	public StringField(String key, String label, String defaultValue) {
		super(key, label, defaultValue);		
	}

	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	
	@Override
	public void updateUi() {
		// Nothing to update before createContents has built the widget, and a null value shows as
		// empty text.
		if (valueField == null)
			return;
		String txt = "";
		if (mValue != null) {
			txt = mValue;
		} 
		if (valueField instanceof Text) {
			Text mValueField = (Text)valueField;
			if (mValueField != null && !mValueField.getText().equals(txt))
				mValueField.setText(txt);
		}
		else if (valueField instanceof Combo) {
			Combo mValueField = (Combo)valueField;
			if (mValueField != null && !mValueField.getText().equals(txt))
				mValueField.setText(txt);
		}
	}

	@Override
	public Control createContents(final Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(mLabel + ": ");
		if (mLabelLayout != null) {
			label.setLayoutData(mLabelLayout);
		}
		
		Composite subC = new Composite(parent, SWT.NONE);
		subC.setLayout(SwtUtil.createLayout(1, 0));
		subC.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		int style = SWT.BORDER;
		if (readOnly) {
			style |= SWT.READ_ONLY;
		}
		
		if (listEnum.size() != 0) {
			// With READ_ONLY the combo limits input to the listed choices, otherwise free text can
			// also be typed.
			final Combo	 mValueField = new Combo(subC, style);
			mValueField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			for (String oneEnum : listEnum) {
				mValueField.add(oneEnum);
			}
			
			mValueField.addModifyListener(new ModifyListener() {

	          public void modifyText(ModifyEvent e) {
	        	  String value = mValueField.getText();
	        	  // Skipping when the text equals the current value stops updateUi's setText from
	        	  // re-entering setValue, while a null value always passes through.
	        	  if (mValue != null) {
	        		  if (value.equals(mValue)) {
	        			  // prevent loop between updateUi and setValue
	        			  return;
	        		  }
	        	  }    	 	        	  
	        	  StringField.this.setValue(value);
	          }
	        });
			
			
			valueField = mValueField;
			
		}
		else {
			final Text mValueField = new Text(subC, style);
			mValueField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	        mValueField.addModifyListener(new ModifyListener() {

	          public void modifyText(ModifyEvent e) {
	        	  String value = mValueField.getText();
	        	  if (mValue != null) {
	        		  if (value.equals(mValue)) {
	        			  // prevent loop between updateUi and setValue
	        			  return;
	        		  }
	        	  }    	 	        	  
	        	  setValue(value);
	          }
	        });
	        valueField = mValueField;
		}
		return valueField;
	}

	/**
	 * Returns the Text or Combo, not the label or composite, and null before createContents.
	 */
	@Override
	public Control getTextField() {
		return valueField;
	}
	
	

}
