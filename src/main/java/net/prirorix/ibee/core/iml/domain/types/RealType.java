/*
 * Value type of real-number attributes, read as Double and written in Java's locale-independent
 * form. An empty or malformed string reads as null.
 */
package net.prirorix.ibee.core.iml.domain.types;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.domain.IType;

public class RealType implements IType<Double>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final RealType instance = new RealType();

	@Override
	public Double fromString(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString(Double value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String value) {
		return value == null || value.trim().isEmpty() || fromString(value) != null;
	}

}
