/*
 * Defines an element with a Boolean locked flag stored as the attribute lockedFeature; the Context
 * overload reads that attribute for a given context, and the setter returns the element for
 * chaining.
 */
package net.prirorix.ibee.core.iml.modules.base;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface ILockable extends IElement {

	public Boolean getLocked();

	public Boolean getLocked(Context context);

	public ILockable setLocked(Boolean value);

	public static final IAttributeFeature lockedFeature = new AttributeFeatureImpl("locked", BooleanType.instance);

	public static final IElementType<ILockable> type = ElementTypeImpl.create("Lockable");

}
