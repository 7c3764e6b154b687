/*
 * Declares a variant element that has a string name and an owned list of attribute assignments,
 * with getters, setters and list add, remove and clear methods.
 */
package net.prirorix.ibee.core.iml.modules.vm;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IVariant extends IElement {

	/**
	 * The allowed element type for this list is set later by VariantImpl.init, not here.
	 */
	public static IListFeature assignmentsFeature = new ListFeatureImpl<>("assignments");

	public static IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	public static IElementType type = ElementTypeImpl.create("variant");

	public void addAssignment(IAttributeAssignment element);

	public void clearAssignments();

	public List<IAttributeAssignment> getAssignments();

	public String getName();

	public String getName(Context context);

	public void removeAssignment(IAttributeAssignment element);

	public void setName(String value);

}
