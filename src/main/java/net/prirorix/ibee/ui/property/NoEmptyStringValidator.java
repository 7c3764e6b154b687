/*
 * Rejects null and zero-length strings.
 */
package net.prirorix.ibee.ui.property;

public class NoEmptyStringValidator extends NonEmptyValidator<String> {

	/**
	 * Has no state, so one shared instance can serve every property.
	 */
	public final static NoEmptyStringValidator instance = new NoEmptyStringValidator();
	
	@Override
	public boolean verify(IProperty<String> property) {
		boolean test = super.verify(property);
		if (!test)
			return false;
		
		String value = property.getValue();
		// Reached only with a non-null value, so isEmpty cannot throw. Whitespace such as " "
		// still passes.
		return !value.isEmpty();
	}
	
}
