/*
 * Declares the variant-management assignment element, with three string attributes, objectpattern,
 * attributepattern and value, and its element type, plus plain and Context-taking getters and void
 * setters for each of them.
 */
package net.prirorix.ibee.core.iml.modules.vm;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IAttributeAssignment extends IElement {

	/**
	 * The feature objects are shared by every assignment, and AttributeAssignmentImpl.init
	 * attaches them to type.
	 */
	public static IAttributeFeature attributepatternFeature = new AttributeFeatureImpl("attributepattern", StringType.instance);

	public static IAttributeFeature objectpatternFeature = new AttributeFeatureImpl("objectpattern", StringType.instance);

	/**
	 * The type name is "attributeAssignment", and VmDomainImpl.create compares against this object
	 * to pick the implementation.
	 */
	public static IElementType type = ElementTypeImpl.create("attributeAssignment");

	public static IAttributeFeature valueFeature = new AttributeFeatureImpl("value", StringType.instance);

	public String getAttributePattern();

	public String getAttributePattern(Context context);

	public String getObjectPattern();

	public String getObjectPattern(Context context);

	public String getValue();

	public String getValue(Context context);

	public void setAttributePattern(String value);

	public void setObjectPattern(String value);

	public void setValue(String value);

}
