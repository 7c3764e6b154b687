/*
 * Describes a named hazard held in IYamsresult's hazards list. It carries only a name, but because
 * it extends the observed-element marker it can be the target of an IIndicator.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IHazard extends IElement, IIndicator.IIndicatorObservedElement {

	/**
	 * String attribute keyed "name", read and written by the accessors below.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	public static final IElementType type = ElementTypeImpl.create("hazard");

    public String getName();

    public String getName(Context context);

    public void setName(String value);

} // end interface
