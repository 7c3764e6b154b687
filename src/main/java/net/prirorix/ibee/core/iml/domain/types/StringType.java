/*
 * Value type of plain text attributes; values pass through unchanged.
 */
package net.prirorix.ibee.core.iml.domain.types;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.domain.IType;

public class StringType implements IType<String>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final StringType instance = new StringType();

	@Override
	public String fromString(String value) {
		// Identity in both directions, so null stays null and blank text is kept, unlike the other
		// value types, which turn blank into null.
		return value;
	}

	@Override
	public String toString(String value) {
		return value;
	}

	@Override
	public boolean isTypeValue(String value) {
		// Any text, null included, is a valid string value.
		return true;
	}

}
