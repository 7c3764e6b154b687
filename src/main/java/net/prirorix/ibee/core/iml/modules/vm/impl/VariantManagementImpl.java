/*
 * Implements the root variant container, keeping variants in the containment list for
 * variantsFeature through ElementImpl. The static init method configures that list on the shared
 * type.
 */
package net.prirorix.ibee.core.iml.modules.vm.impl;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.modules.vm.IVariant;
import net.prirorix.ibee.core.iml.modules.vm.IVariantManagement;

public class VariantManagementImpl extends ElementImpl implements IVariantManagement {

	public static final long serialVersionUID = 1L;

	@Override
	public void addVariant(IVariant element) {
		super.giGetList(variantsFeature).addElement(element);
	}

	@Override
	public void clearVariants() {
		super.giGetList(variantsFeature).clearElements();
	}

	@Override
	public List<IVariant> getVariants() {
		// Returns the result of the list's getElements(), cast to a list of variants.
		return (java.util.List<IVariant>) super.giGetList(variantsFeature).getElements();
	}

	/**
	 * Called from VmDomainImpl.init. It limits the variants list to IVariant.type and marks it as
	 * containment.
	 */
	protected static void init(IDomain domain) {

		((ElementTypeImpl) type).setDomain(domain);

		((ElementTypeImpl) type).addList(variantsFeature);
		((ListFeatureImpl) variantsFeature).isContainment(true);
		((ListFeatureImpl) variantsFeature).addType(IVariant.type);

	}

	@Override
	public void removeVariant(IVariant element) {
		super.giGetList(variantsFeature).removeElement(element);
	}

	public VariantManagementImpl() {
		super(IVariantManagement.type);
	}

}
