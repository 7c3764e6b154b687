/*
 * Builds and registers the "vm" domain. init() runs each element class's static init with this
 * domain, adds the three types, and then calls finalizeInit. create() maps an element type to the
 * matching factory method, and each factory simply builds a new element.
 */
package net.prirorix.ibee.core.iml.modules.vm.impl;

import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.modules.vm.IAttributeAssignment;
import net.prirorix.ibee.core.iml.modules.vm.IVariant;
import net.prirorix.ibee.core.iml.modules.vm.IVariantManagement;
import net.prirorix.ibee.core.iml.modules.vm.IVmDomain;

public class VmDomainImpl extends Domain implements IVmDomain {

	/**
	 * The flag is static, so only the first init() call on any VmDomainImpl configures the shared
	 * types, and every later call returns at once.
	 */
	protected static boolean initialized = false;

	@Override
	public IElement create(IElementType type) {
		// Matches by type.equals against the interface constants, so create("variant") with
		// IVariant.type returns a new VariantImpl.
		if (type.equals(IVariantManagement.type)) {
			return this.createVariantManagement();
		} else if (type.equals(IVariant.type)) {
			return this.createVariant();
		} else if (type.equals(IAttributeAssignment.type)) {
			return this.createAttributeAssignment();
		}
		// A type outside this domain gives null, not an exception.
		return null;
	}

	@Override
	public IAttributeAssignment createAttributeAssignment() {
		IAttributeAssignment element = new AttributeAssignmentImpl();
		return element;
	}

	@Override
	public IVariant createVariant() {
		IVariant element = new VariantImpl();
		return element;
	}

	@Override
	public IVariantManagement createVariantManagement() {
		IVariantManagement element = new VariantManagementImpl();
		return element;
	}

	@Override
	public void init() {
		if (initialized) {
			return;
		}
		// The flag is set before the work begins, so a call made during setup returns early
		// instead of configuring the types twice.
		initialized = true;

		// The element types are configured before they are added to the domain, and finalizeInit
		// runs last, after all three have been added.
		VariantManagementImpl.init(this);
		VariantImpl.init(this);
		AttributeAssignmentImpl.init(this);

		super.add(IVariantManagement.type);
		super.add(IVariant.type);
		super.add(IAttributeAssignment.type);

		super.finalizeInit();
	}

	public VmDomainImpl() {
		super("vm");
	}

}
