/*
 * A component carrying a Long id. setId returns the component so calls can be chained, and the
 * element type narrows to an id-component type.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.LongType;

public interface ImfIdComponent extends ImfComponent {

	/**
	 * A long-typed attribute feature named "id", shared as a constant.
	 */
	public final static IAttributeFeature idFeature = new AttributeFeatureImpl("id", LongType.instance);
	
	public Long getId();

	public ImfIdComponent setId(Long id);

	public ImfComponentType<? extends ImfIdComponent> giGetElementType();

}
