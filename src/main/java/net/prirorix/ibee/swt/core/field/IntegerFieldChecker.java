/*
 * Checks that a string field holds an integer; a null or blank value is accepted only while
 * allowEmpty is true.
 */
package net.prirorix.ibee.swt.core.field;

public class IntegerFieldChecker implements FieldData.FieldChecker<String> {

	public boolean allowEmpty = true;

	@Override
	public String getErrorMsg(FieldData<String> field) {
		final String value = field.getValue();
		if (value==null || value.trim().equals("")) {
			if (allowEmpty)
				return null;
			else
				return "Value must not be empty";
		}
		try {
			// The value is not trimmed, so " 5" fails, and so does any number outside the int
			// range.
			Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return "Value must be an integer";
		}
		return null;
	}

}
