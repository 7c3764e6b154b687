package net.prirorix.ibee.ui.property;

import net.prirorix.ibee.core.iml.domain.IType;

/**
 * String property bound to an IType. The constructor registers a TypeValidator, so isValid rejects
 * non-null text the type does not accept.
 */
public class TypedProperty extends StringProperty {

	private IType<?> type;
	
	public TypedProperty(String name, String label, IType<?> type) {
		super(name, label);
		this.type = type;
		this.addValidation(new TypeValidator(type));
	}
	
	public IType<?> getType() {
		return type;
	}

}
