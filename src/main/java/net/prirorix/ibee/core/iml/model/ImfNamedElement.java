/*
 * An element with a string name read and written through getName and setName.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;

public interface ImfNamedElement extends IElement {

	/**
	 * The chained isRequired and isKey calls mark "name" as required and as a key, and the result
	 * is cast back to IAttributeFeature.
	 */
	public final static IAttributeFeature nameFeature = (IAttributeFeature) new AttributeFeatureImpl("name", StringType.instance).isRequired(true).isKey(true);
	
	public IElement setName(String name);

	public String getName();
}
