/*
 * A value type of attributes: converts between the stored string and the typed value.
 */
package net.prirorix.ibee.core.iml.domain;

public interface IType<T> {

	T fromString(String value);

	String toString(T value);

	/**
	 * True when the string is a valid value of this type.
	 */
	boolean isTypeValue(String value);

}
