/*
 * A string-backed field whose checker accepts only text that parses as an integer, plus converters
 * between that text and Integer.
 */
package net.prirorix.ibee.swt.core.field;

import net.prirorix.ibee.util.string.StringUtil;

public class IntegerField extends StringField {

	public IntegerField(String key, String label, String defaultValue) {
		super(key, label, defaultValue);
		this.addFieldChecker(new FieldChecker<String>() {
			@Override
			public String getErrorMsg(FieldData<String> field) {
				final String value = field.getValue();
				// Empty text passes, so the field may be left blank.
				if (value.equals("")) {
					return null;
				}
				try {
					new Integer(value);
				} catch (NumberFormatException e) {
					return "Not an integer";
				}
				return null;
			}
		});
	}

	public IntegerField(String key, String label, Integer defaultValue) {
		this(key, label, StringUtil.toString(defaultValue, ""));
	}

	public void setIntValue(Integer value) {
		setValue(StringUtil.toString(value, ""));
	}

	public Integer getIntValue() {
		final String value = this.getValue();
		try {
			// Unparseable text, e.g. "12a", gives null rather than an exception.
			return new Integer(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Integer getIntValue(int def) {
		return StringUtil.toInt(mValue, def);
	}

}
