package net.prirorix.ibee.ui.property;

/**
 * Range check for properties that already hold an Integer. No parsing is involved, so null is the
 * only empty case.
 */
public class IntegerRangeValidator2 implements IPropertyValidator<Integer> {

	private Integer min = null;
	private Integer max = null;
	private boolean acceptEmpty = true;
	
	public IntegerRangeValidator2(Integer min, Integer max) {
		this.min = min;
		this.max = max;
	}

	public IntegerRangeValidator2(Integer min, Integer max, boolean acceptEmpty) {
		this.min = min;
		this.max = max;
		this.acceptEmpty = acceptEmpty;
	}
	
	@Override
	public boolean verify(IProperty<Integer> property) {
		Integer value = property.getValue();
		
		if(value == null){
			// A null value passes exactly when acceptEmpty is set, which is the default for the
			// two-argument constructor.
			return acceptEmpty;
		}
		
		// Inclusive bounds. With min 0 and max 100, the value 100 passes and -1 fails.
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
