/*
 * Holds a number as the text of a StringField, checked by a field checker that accepts empty or
 * null text and reports anything the Double constructor cannot parse.
 */
package net.prirorix.ibee.swt.core.util;

import net.prirorix.ibee.util.string.StringUtil;

public class NumberField extends StringField {

	public NumberField(String key, String label, Double defaultValue) {
		this(key, label, StringUtil.toString(defaultValue, ""));
	}

	public NumberField(String key, String label, String defaultValue) {
		super(key, label, defaultValue);

		addFieldChecker(new FieldChecker<String>() {
			
			@Override
			public String getErrorMsg(FieldData<String> field) {
				String value = field.getValue();
				if (value == null || value.equals("")) {
					return null;
				}
				// The parsed result is discarded; only whether parsing throws matters.
				try {
					Double d = new Double(value);
				}
				catch (NumberFormatException e) {
					return "Not a number";
				}
				return null;
			}
		});
	}
	
	public void setValue(Double value) {
		setValue(StringUtil.toString(value, ""));
	}
	
	/**
	 * Parses the stored text; for example "2.5" gives 2.5, while "abc" gives null.
	 */
	public Double getNumberValue() {
		String value = getValue();
		if (value == null) {
			return null;
		}
		try {
			return new Double(value);
		}
		catch (NumberFormatException e) {
			return null;
		}		
	}

	/**
	 * Toggles the inherited valueField instead of getControl().
	 */
	@Override
	protected void doEnable(boolean enabled) {
		if (valueField == null) {
			return;
		}
		valueField.setEnabled(enabled);
	}





	
}
