/*
 * Declares the base "result" component type: a named component whose name is stored as a string
 * attribute through a static feature shared by all implementations.
 */
package net.prirorix.ibee.q.model.q;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.ImfComponent;

public interface IResult extends ImfComponent{
	public static IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);
	public static ImfComponentType<IResult> type = ElementTypeImpl.<IResult>createComponentType("result");
	
	/**
	 * Name access follows the same pattern as the other elements: context-aware and plain getters,
	 * raw text accessors and a chaining setter.
	 */
	public String getName(Context context);

	public String getName();
	
	public String getNameRaw();
	public void setNameRaw(String value);
	public IResult setName(String value);
}
