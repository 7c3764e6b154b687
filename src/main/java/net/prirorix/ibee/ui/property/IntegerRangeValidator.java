/*
 * Checks that a text property holds an integer within optional inclusive bounds. Empty text may be
 * accepted on request.
 */
package net.prirorix.ibee.ui.property;

import net.prirorix.ibee.util.string.StringUtil;

public class IntegerRangeValidator implements IPropertyValidator<String> {

	private Integer min = null;
	private Integer max = null;
	/**
	 * Stays true when the two-argument constructor is used.
	 */
	private boolean acceptEmpty = true;
	
	public IntegerRangeValidator(Integer min, Integer max) {
		this.min = min;
		this.max = max;
	}

	public IntegerRangeValidator(Integer min, Integer max, boolean acceptEmpty) {
		this.min = min;
		this.max = max;
		this.acceptEmpty = acceptEmpty;
	}
	
	@Override
	public boolean verify(IProperty<String> property) {
		Integer value = StringUtil.toInt(property.getValue(), null);
		
		if(value == null){
			// No integer was obtained. Empty or null text passes only when acceptEmpty is set, and
			// non-integer text such as "1.5" or "x" always fails.
			return acceptEmpty && StringUtil.isNullOrEmpty(property.getValue());
		}
		
		// Bounds are inclusive and null bounds are skipped. With min 1 and max 5, "5" passes and
		// "6" fails.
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
