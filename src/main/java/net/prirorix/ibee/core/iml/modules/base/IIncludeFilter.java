/*
 * Defines an include filter element: a string expression and an INCLUDE or EXLUDE type, stored as
 * attributes under expressionFeature and typeFeature. In IncludeFilterImpl the context-free
 * getters fall back to each feature's default, while the Context variants return only the stored
 * value.
 */
package net.prirorix.ibee.core.iml.modules.base;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IIncludeFilter extends IElement {

	public String getExpression();

	public String getExpression(Context context);

	public IncludeFilterType getType();

	public IncludeFilterType getType(Context context);

	public IIncludeFilter setExpression(String value);

	public IIncludeFilter setType(IncludeFilterType value);

	/**
	 * BaseModelImpl reads this as comma-separated key=pattern terms.
	 */
	public static final IAttributeFeature expressionFeature = new AttributeFeatureImpl("expression", StringType.instance);

	public static final IElementType<IIncludeFilter> type = ElementTypeImpl.create("includeFilter");

	public static final IAttributeFeature typeFeature = new AttributeFeatureImpl("type", IncludeFilterTypeEnum.instance);

}
