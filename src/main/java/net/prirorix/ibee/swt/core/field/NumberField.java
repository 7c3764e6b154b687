/*
 * A string-backed field whose checker accepts only text that parses as a Double, with a
 * Double-typed setter and getter.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.util.string.StringUtil;

public class NumberField extends StringField {

	public NumberField(String key, String label, String defaultValue) {
		super(key, label, defaultValue);
		this.addFieldChecker(new FieldChecker<String>() {
			@Override
			public String getErrorMsg(FieldData<String> field) {
				final String value = field.getValue();
				// Null and empty text both pass, leaving the field optional.
				if (value == null || value.equals("")) {
					return null;
				}
				try {
					new Double(value);
				} catch (NumberFormatException e) {
					return "Not a number";
				}
				return null;
			}
		});
	}

	public NumberField(String key, String label, Double defaultValue) {
		this(key, label, StringUtil.toString(defaultValue, ""));
	}

	public void setValue(Double value) {
		setValue(StringUtil.toString(value, ""));
	}

	public Double getNumberValue() {
		final String value = this.getValue();
		if (value == null) {
			return null;
		}
		// Unparseable text such as "1,5" yields null instead of throwing.
		try {
			return new Double(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

}
