package net.prirorix.ibee.ui.property;

/**
 * Passes any property whose value is not null. The content is not inspected, so an empty string
 * passes.
 */
public class NonEmptyValidator<T> implements IPropertyValidator<T> {

	@Override
	public boolean verify(IProperty<T> property) {
		Object s = property.getValue();
		if (s != null)
			return true;
		return false;
	}

}
