/*
 * Value type of integer attributes. An empty string reads as null; a string that is no integer
 * also reads as null (isTypeValue tells them apart).
 */
package net.prirorix.ibee.core.iml.domain.types;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.domain.IType;

public class IntegerType implements IType<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final IntegerType instance = new IntegerType();

	@Override
	public Integer fromString(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString(Integer value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String value) {
		return value == null || value.trim().isEmpty() || fromString(value) != null;
	}

}
