/*
 * Value type of boolean attributes, stored as "true"/"false". An empty string reads as null.
 */
package net.prirorix.ibee.core.iml.domain.types;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.domain.IType;

public class BooleanType implements IType<Boolean>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared instance; the class has no instance fields, so one object serves every boolean
	 * attribute.
	 */
	public static final BooleanType instance = new BooleanType();

	@Override
	public Boolean fromString(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		// Boolean.valueOf ignores case and yields false for anything but "true", so "yes" reads as
		// false; isTypeValue is the check that rejects such text.
		return Boolean.valueOf(value.trim());
	}

	@Override
	public String toString(Boolean value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String value) {
		if (value == null || value.trim().isEmpty()) {
			return true;
		}
		String v = value.trim();
		// Blank text counts as valid because fromString reads it as null.
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false");
	}

}
