/*
 * Value type of long attributes. An empty string reads as null; a string that is no long
 * also reads as null (isTypeValue tells them apart).
 */
package net.prirorix.ibee.core.iml.domain.types;

import java.io.Serializable;

import net.prirorix.ibee.core.iml.domain.IType;

public class LongType implements IType<Long>, Serializable {

	private static final long serialVersionUID = 1L;

	public static final LongType instance = new LongType();

	@Override
	public Long fromString(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			return Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString(Long value) {
		return value == null ? null : value.toString();
	}

	@Override
	public boolean isTypeValue(String value) {
		return value == null || value.trim().isEmpty() || fromString(value) != null;
	}

}
