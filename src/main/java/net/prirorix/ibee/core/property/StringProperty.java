/*
 * Abstract base for properties whose value is a String on any element type U. It supplies
 * case-insensitive ordering and identity formatting, reports no value errors, and keeps editing
 * inert: no edit value, every edit value accepted, nothing stored; reading the value is not
 * defined here.
 */
package net.prirorix.ibee.core.property;

/**
 * Property for all standard string-based properties
 * 
 *
 */
public abstract class StringProperty<U> extends AProperty<String, U> {

	/**
	 * Construct a new property.
	 * 
	 * @param name Name of new property.
	 */
	public StringProperty(String name) {
		super(name);
	}

	@Override
	public String checkValue(U element) {
		// A null result means no problem was found.
		return null;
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
		// "apple" sorts before "Banana" here, unlike plain compareTo; both arguments must be
		// non-null.
		return v1.compareToIgnoreCase(v2);
	}

	@Override
	public Object getEditValue(U element) {
		return null;
	}

	@Override
	public String checkEditValue(U element, Object value) {
		return null;
	}

	@Override
	public boolean setEditValue(U element, Object value) {
		// Returning false reports that nothing was stored.
		return false;
	}

	@Override
	public String toString(String value) {
		return value;
	}

}
