/*
 * Implements a named variant that owns a list of attribute assignments. The name goes through
 * StringType into a string attribute, and the assignment methods delegate to the list kept for
 * assignmentsFeature. The static init method registers the list and the name on the shared type.
 */
package net.prirorix.ibee.core.iml.modules.vm.impl;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.modules.vm.IAttributeAssignment;
import net.prirorix.ibee.core.iml.modules.vm.IVariant;

public class VariantImpl extends ElementImpl implements IVariant {

	public static final long serialVersionUID = 1L;

	@Override
	public void addAssignment(IAttributeAssignment element) {
		super.giGetList(assignmentsFeature).addElement(element);
	}

	@Override
	public void clearAssignments() {
		super.giGetList(assignmentsFeature).clearElements();
	}

	@Override
	public List<IAttributeAssignment> getAssignments() {
		// Returns the result of the list's getElements(), cast to a list of assignments.
		return (java.util.List<IAttributeAssignment>) super.giGetList(assignmentsFeature).getElements();
	}

	@Override
	public String getName() {
		String result = null;
		String attrString = super.giGetAttribute(nameFeature);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getName(Context context) {
		String result = null;
		String attrString = super.giGetAttribute(nameFeature, context);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	protected static void init(IDomain domain) {

		((ElementTypeImpl) type).setDomain(domain);

		((ElementTypeImpl) type).addList(assignmentsFeature);
		((ListFeatureImpl) assignmentsFeature).isContainment(true);
		((ListFeatureImpl) assignmentsFeature).addType(IAttributeAssignment.type);

		((ElementTypeImpl) type).addAttribute(nameFeature);

	}

	@Override
	public void removeAssignment(IAttributeAssignment element) {
		super.giGetList(assignmentsFeature).removeElement(element);
	}

	@Override
	public void setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
	}

	public VariantImpl() {
		super(IVariant.type);
	}

}
