/*
 * Validates a string field's value by suffix: a null value, or one that does not end with the
 * given extension once lower-cased, yields an error message, and null means valid.
 */
package net.prirorix.ibee.swt.core.util;

public class FileExtensionChecker implements FieldData.FieldChecker<String> {

	protected String mExtension;
	
	public FileExtensionChecker(String extension) {
		mExtension = extension;
	}
	
	@Override
	public String getErrorMsg(FieldData<String> field) {
		String val = field.getValue();
		if (val == null || !val.toLowerCase().endsWith(mExtension)) {
			return "File must have extension '" + mExtension + "'";
		}
		return null;
	}

}
