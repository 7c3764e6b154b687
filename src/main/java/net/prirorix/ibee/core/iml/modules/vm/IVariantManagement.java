/*
 * Declares the root variant-management element, which holds a list of variants and offers add,
 * remove, clear and get methods for it.
 */
package net.prirorix.ibee.core.iml.modules.vm;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.IElement;

public interface IVariantManagement extends IElement {

	public static IElementType type = ElementTypeImpl.create("variantManagement");

	/**
	 * VariantManagementImpl.init marks this list as containment and restricts it to IVariant.type.
	 */
	public static IListFeature<IVariant> variantsFeature = new ListFeatureImpl<>("variants");

	public void addVariant(IVariant element);

	public void clearVariants();

	public java.util.List<IVariant> getVariants();

	public void removeVariant(IVariant element);

}
