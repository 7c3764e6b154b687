/*
 * Abstract base for String properties on IElement. It adds case-insensitive ordering and identity
 * formatting to ElementPropertyIMF and keeps editing inert, with getEditValue returning null and
 * setEditValue returning false. checkEditValue reports an empty edit value only when isRequired()
 * holds, so subclasses get the required-field check while providing the value themselves.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.model.IElement;

public abstract class StringPropertyIMF extends ElementPropertyIMF<String> {

	public StringPropertyIMF(String name) {
		super(name);
	}

	/**
	 * Helper function: Compares two entries using their
	 * case-insensitive comparison-function (.compareToIgnoreCase(...)).
	 * 
	 * @param v1 First element
	 * @param v2 Second element
	 * @return Comparison result (< 0 for "ascending", > 0 for "descending" and 0 for
	 *         "equal")
	 */
	@Override
	public int compareTo(String v1, String v2) {
		// For example, "abc" and "ABC" compare as 0.
		return v1.compareToIgnoreCase(v2);
	}

	@Override
	public String toString(String value) {
		return value;
	}
	
	@Override
	public String checkValue(IElement element) {
		return null;
	}
	
	@Override
	public Object getEditValue(IElement element) {
		return null;
	}

	@Override
	public String checkEditValue(IElement element, Object editValue) {
		// Only emptiness is checked: a non-empty value always passes, and an empty one fails only
		// when required.
		if (isEmpty(editValue)) {
			if (isRequired()) {
				return checkEmpty(editValue);
			}
			return null;
		}
		return null;
	}
	
	@Override
	public boolean setEditValue(IElement element, Object value) {
		// Nothing is written, and false tells the caller the edit was not applied.
		return false;
	}

}
