/*
 * Stores the locked flag as a string attribute converted through BooleanType. init marks the type
 * abstract, so BaseDomainImpl.create refuses it, and concrete subclasses pass their own type to
 * the second constructor.
 */
package net.prirorix.ibee.core.iml.modules.base.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.modules.base.ILockable;

public abstract class LockableImpl extends ElementImpl implements ILockable {

	public static final long serialVersionUID = 1L;

	public Boolean getLocked() {
		String attrString = super.giGetAttribute(ILockable.lockedFeature);
		Boolean result = BooleanType.instance.fromString(attrString);
		// When conversion gives null, the default "false" set in init is used, so an element never
		// locked reads as false.
		if (result == null) {
			String defValue = ILockable.lockedFeature.getDefaultValue();
			if (defValue != null) {
				result = BooleanType.instance.fromString(defValue);
			}
		}
		return result;
	}

	/**
	 * Returns the converted attribute for the context with no default applied.
	 */
	public Boolean getLocked(Context context) {
		String attrString = super.giGetAttribute(ILockable.lockedFeature, context);
		Boolean result = BooleanType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Run from BaseDomainImpl.init before Lockable is added to the domain; declares locked as an
	 * optional, non-key attribute.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) ILockable.type).setAbstract(true);
		((ElementTypeImpl) ILockable.type).setDescription("");
		((ElementTypeImpl) ILockable.type).setDomain(domain);
		((ElementTypeImpl) ILockable.type).setGlobal(false);
		((ElementTypeImpl) ILockable.type).addAttribute(ILockable.lockedFeature);
		((AttributeFeatureImpl) ILockable.lockedFeature).setDefaultValue("false");
		((AttributeFeatureImpl) ILockable.lockedFeature).isRequired(false);
		((AttributeFeatureImpl) ILockable.lockedFeature).isKey(false);
	}

	public LockableImpl() {
		super(ILockable.type);
	}

	public LockableImpl(IElementType<? extends ILockable> type) {
		super(type);
	}

	public ILockable setLocked(Boolean value) {
		String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(ILockable.lockedFeature, stringValue);
		return this;
	}
}
