/*
 * A StringField whose Text widget is created with SWT.PASSWORD added to its style flags.
 */
package net.prirorix.ibee.swt.core.field;

import org.eclipse.swt.SWT;

public class PasswordField extends StringField {
	
	public PasswordField(String key, String label, String defaultValue) {
		super(key, label, defaultValue);
		addStyle(SWT.PASSWORD);
	}
}
