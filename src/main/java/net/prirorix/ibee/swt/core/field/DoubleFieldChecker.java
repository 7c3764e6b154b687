/*
 * Accepts any text that Double.parseDouble parses, such as " 1.5 " or "1e3", and rejects text such
 * as "1,5".
 */
package net.prirorix.ibee.swt.core.field;

public class DoubleFieldChecker implements FieldData.FieldChecker<String> {

	public boolean allowEmpty = true;

	@Override
	public String getErrorMsg(FieldData<String> field) {
		String value = field.getValue();
		// Null, empty and all-space values pass only while allowEmpty is true, which is the
		// default.
		if (value == null || value.trim().equals("")) {
			if (allowEmpty) {
				return null;
			}
			return "Value must not be empty";
		}
		try {
			Double.parseDouble(value);
			return null;
		} catch (NumberFormatException e) {
			return "Value must be a real";
		}
	}

}
