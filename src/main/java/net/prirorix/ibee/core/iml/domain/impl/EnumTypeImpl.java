/*
 * Value type over a fixed set of enum values, stored by their names. fromString matches the name
 * ignoring case and gives null for an empty or unknown string.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IEnumType;

public class EnumTypeImpl<T> implements IEnumType<T>, Serializable {

	private static final long serialVersionUID = 1L;

	private List<T> enums = new ArrayList<>();
	private String name;

	public void setEnums(T[] values) {
		this.enums = new ArrayList<>(Arrays.asList(values));
	}

	@Override
	public List<T> getEnums() {
		return enums;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public T fromString(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (T e : enums) {
			if (e.toString().equalsIgnoreCase(value)) {
				return e;
			}
		}
		return null;
	}

	@Override
	public String toString(T value) {
		if (value == null) {
			return null;
		}
		return value.toString();
	}

	@Override
	public boolean isTypeValue(String value) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		return fromString(value) != null;
	}

}
