package net.prirorix.ibee.ui.property;

/**
 * Integer property bounded by a minimum and a maximum (both inclusive).
 */
public class IntegerProperty extends Property<Integer> {

	private int min;
	private int max;

	public IntegerProperty(String name, String label, int min, int max) {
		super(name, label);
		this.min = min;
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}

	@Override
	public boolean isValid() {
		if (!super.isValid()) {
			return false;
		}
		Integer value = getValue();
		return value == null || (value >= min && value <= max);
	}
}
