/*
 * Orders attribute values numerically rather than as text: each value string is turned into a
 * double before comparison, and the rest of the attribute handling comes from AttrPropertyIMF.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.util.string.StringUtil;

public class NumberAttrPropertyIMF extends AttrPropertyIMF {

	/**
	 * Construct a new numerical attribute-property with given name and
	 * attribute.
	 * 
	 * @param name Name of new property
	 * @param attr Attribute-type used to determine value
	 */
	public NumberAttrPropertyIMF(String name, IAttributeFeature attr) {
		super(name, attr);
	}

	/**
	 * Helper function: Compares two value-strings. They are converted to
	 * double-values and compared for standard numerical order.
	 * 
	 * @param v1 First value-string
	 * @param v2 Second value-string
	 * @return Comparison result (< 0 for "ascending", > 0 for "descending" and 0 for
	 *         "equal")
	 */
	@Override
	public int compareTo(String v1, String v2) {
		double d1 = StringUtil.toDouble(v1, 0.0);
		double d2 = StringUtil.toDouble(v2, 0.0);
		// Explicit tests instead of subtraction keep the result at -1, 0 or 1; if either value is
		// NaN, both tests fail and 0 is returned.
		if (d1 < d2) {
			return -1;
		} else if (d1 > d2) {
			return 1;
		} else {
			return 0;
		}
	}
}
