/*
 * Checks that a text property holds a decimal number within optional inclusive bounds. Empty text
 * may be accepted on request.
 */
package net.prirorix.ibee.ui.property;

import net.prirorix.ibee.util.string.StringUtil;

public class FloatingRangeValidator implements IPropertyValidator<String> {

	private Double min = null;
	private Double max = null;
	/**
	 * Stays true when the two-argument constructor is used.
	 */
	private boolean acceptEmpty = true;
	
	public FloatingRangeValidator(Double min, Double max, boolean acceptEmpty) {
		this.min = min;
		this.max = max;
		this.acceptEmpty = acceptEmpty;
	}
	
	public FloatingRangeValidator(Double min, Double max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public boolean verify(IProperty<String> property) {
		Double value = StringUtil.toDouble(property.getValue(), null);
		
		if(value == null){
			// No number was obtained. Empty or null text passes only when acceptEmpty is set, and
			// non-numeric text such as "abc" always fails.
			return acceptEmpty && StringUtil.isNullOrEmpty(property.getValue());
		}
		
		// Both bounds are inclusive and a null bound is skipped. With min 0 and max 10, "10"
		// passes and "10.5" fails.
		if (min != null && value < min)
			return false;
		
		if (max != null && value > max)
			return false;
		
		return true;
	}

	public boolean validate(String value) {
		return false;
	}

}
