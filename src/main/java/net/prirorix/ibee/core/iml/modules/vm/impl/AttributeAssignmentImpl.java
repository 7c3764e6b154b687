/*
 * Stores an attribute assignment, an object pattern, an attribute pattern and a value, as string
 * attributes in ElementImpl's generic storage. Each getter reads the raw attribute and converts it
 * with StringType, and each setter converts before writing. The static init method attaches the
 * three features to the shared type and sets its domain.
 */
package net.prirorix.ibee.core.iml.modules.vm.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.modules.vm.IAttributeAssignment;

public class AttributeAssignmentImpl extends ElementImpl implements IAttributeAssignment {

	public static final long serialVersionUID = 1L;

	public AttributeAssignmentImpl() {
		super(IAttributeAssignment.type);
	}

	@Override
	public String getAttributePattern() {
		String result = null;
		String attrString = super.giGetAttribute(attributepatternFeature);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getAttributePattern(Context context) {
		String result = null;
		String attrString = super.giGetAttribute(attributepatternFeature, context);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getObjectPattern() {
		String result = null;
		String attrString = super.giGetAttribute(objectpatternFeature);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getObjectPattern(Context context) {
		String result = null;
		String attrString = super.giGetAttribute(objectpatternFeature, context);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getValue() {
		String result = null;
		String attrString = super.giGetAttribute(valueFeature);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getValue(Context context) {
		String result = null;
		String attrString = super.giGetAttribute(valueFeature, context);
		result = StringType.instance.fromString(attrString);
		return result;
	}

	/**
	 * Called from VmDomainImpl.init. It adds no flags, so the three attributes keep their feature
	 * defaults.
	 */
	protected static void init(IDomain domain) {

		((ElementTypeImpl) type).setDomain(domain);

		((ElementTypeImpl) type).addAttribute(attributepatternFeature);

		((ElementTypeImpl) type).addAttribute(objectpatternFeature);

		((ElementTypeImpl) type).addAttribute(valueFeature);

	}

	@Override
	public void setAttributePattern(String value) {
		// Converts the value with StringType.toString before storing it, the mirror of the
		// getters. Unlike ModelIncludeImpl, the setters return nothing.
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(attributepatternFeature, stringValue);
	}

	@Override
	public void setObjectPattern(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(objectpatternFeature, stringValue);
	}

	@Override
	public void setValue(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(valueFeature, stringValue);
	}

}
