package net.prirorix.ibee.ui.property;

import net.prirorix.ibee.core.iml.domain.IType;

/**
 * Accepts a text property when its value is accepted by the given IType's isTypeValue. A null
 * value always passes, so pair it with NonEmptyValidator when a value is required.
 */
public class TypeValidator implements IPropertyValidator<String> {

	private IType<?> type;
	
	public TypeValidator(IType<?> type) {
		this.type = type;
	}
	
	@Override
	public boolean verify(IProperty<String> property) {
		if (property.getValue() == null)
			return true;
		return type.isTypeValue(property.getValue());
	}

	public boolean validate(String value) {
		if (value == null)
			return true;
		return type.isTypeValue(value);
	}
	
}
