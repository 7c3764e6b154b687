/*
 * Declares the "vm" domain, with a generic create method keyed by element type and one typed
 * factory method for each of the three vm elements.
 */
package net.prirorix.ibee.core.iml.modules.vm;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.modules.vm.impl.VmDomainImpl;

public interface IVmDomain extends IDomain {

	/**
	 * This shared instance is built when the interface is first loaded, and building it does not
	 * call init().
	 */
	public static IVmDomain instance = new VmDomainImpl();

	@Override
	public IElement create(IElementType type);

	public IAttributeAssignment createAttributeAssignment();

	public IVariant createVariant();

	public IVariantManagement createVariantManagement();

}
