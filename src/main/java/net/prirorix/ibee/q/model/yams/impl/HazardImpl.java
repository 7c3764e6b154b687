/*
 * Model element holding a single optional name attribute, read and written through the generic
 * attribute storage inherited from ElementImpl. Typed accessors pass the value through StringType,
 * the Context overload performs the same read with a context, and the Raw pair addresses the
 * string by the literal key "name". The static init attaches the name feature to the shared
 * IHazard.type.
 */
package net.prirorix.ibee.q.model.yams.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.yams.IHazard;

public class HazardImpl extends ElementImpl implements IHazard {

	public static final long serialVersionUID = 1L;

	@Override
	public String getName() {
		String attrString = super.giGetAttribute(nameFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getName(Context context) {
		String attrString = super.giGetAttribute(nameFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getNameRaw() {
		// Returns the stored string without StringType conversion.
		return super.giGetAttributeRaw("name");
	}

	public HazardImpl() {
		super(IHazard.type);
	}

	/**
	 * Registers name as an optional, non-key attribute on the type shared by every hazard.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IHazard.type).setDescription("");
		((ElementTypeImpl)IHazard.type).setDomain(domain);
		((ElementTypeImpl)IHazard.type).setGlobal(false);
		((ElementTypeImpl)IHazard.type).addAttribute(nameFeature);
		((AttributeFeatureImpl)nameFeature).isRequired(false);
		((AttributeFeatureImpl)nameFeature).isKey(false);
	}

	@Override
	public IHazard setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
		return this;
	}

	@Override
	public void setNameRaw(String value) {
		super.giSetAttributeRaw("name", value);
	}
}
