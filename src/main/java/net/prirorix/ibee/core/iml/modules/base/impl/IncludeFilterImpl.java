/*
 * Stores an include filter's expression and type as string attributes, converting through
 * StringType and IncludeFilterTypeEnum on each get and set. init, run from BaseDomainImpl.init,
 * declares both attributes with defaults, so the context-free getters return "*" and the include
 * default when nothing is stored, while the Context getters return only what is stored.
 */
package net.prirorix.ibee.core.iml.modules.base.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.iml.modules.base.IIncludeFilter;
import net.prirorix.ibee.core.iml.modules.base.IncludeFilterType;
import net.prirorix.ibee.core.iml.modules.base.IncludeFilterTypeEnum;

public class IncludeFilterImpl extends ElementImpl implements IIncludeFilter {

	public static final long serialVersionUID = 1L;

	public String getExpression() {
		String attrString = super.giGetAttribute(IIncludeFilter.expressionFeature);
		String result = StringType.instance.fromString(attrString);
		// When conversion gives null, the default "*" from init is used; having no '=', that term
		// sets no condition in BaseModelImpl.isIncluded, so such a filter applies to every
		// element.
		if (result == null) {
			String defValue = IIncludeFilter.expressionFeature.getDefaultValue();
			if (defValue != null) {
				result = StringType.instance.fromString(defValue);
			}
		}
		return result;
	}

	public String getExpression(Context context) {
		String attrString = super.giGetAttribute(IIncludeFilter.expressionFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	public IncludeFilterType getType() {
		String attrString = super.giGetAttribute(IIncludeFilter.typeFeature);
		IncludeFilterType result = IncludeFilterTypeEnum.instance.fromString(attrString);
		// The default "include" is converted through IncludeFilterTypeEnum, just like a stored
		// value.
		if (result == null) {
			String defValue = IIncludeFilter.typeFeature.getDefaultValue();
			if (defValue != null) {
				result = IncludeFilterTypeEnum.instance.fromString(defValue);
			}
		}
		return result;
	}

	/**
	 * No default is applied here, so an unset attribute yields whatever the enum conversion gives
	 * for the raw value.
	 */
	public IncludeFilterType getType(Context context) {
		String attrString = super.giGetAttribute(IIncludeFilter.typeFeature, context);
		IncludeFilterType result = IncludeFilterTypeEnum.instance.fromString(attrString);
		return result;
	}

	public IncludeFilterImpl() {
		super(IIncludeFilter.type);
	}

	/**
	 * Must run before the type is added to the domain; attaches both attributes as optional,
	 * non-key features with their defaults.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) IIncludeFilter.type).setDescription("");
		((ElementTypeImpl) IIncludeFilter.type).setDomain(domain);
		((ElementTypeImpl) IIncludeFilter.type).setGlobal(false);
		((ElementTypeImpl) IIncludeFilter.type).addAttribute(IIncludeFilter.expressionFeature);
		((AttributeFeatureImpl) IIncludeFilter.expressionFeature).setDefaultValue("*");
		((AttributeFeatureImpl) IIncludeFilter.expressionFeature).isRequired(false);
		((AttributeFeatureImpl) IIncludeFilter.expressionFeature).isKey(false);
		((ElementTypeImpl) IIncludeFilter.type).addAttribute(IIncludeFilter.typeFeature);
		((AttributeFeatureImpl) IIncludeFilter.typeFeature).setDefaultValue("include");
		((AttributeFeatureImpl) IIncludeFilter.typeFeature).isRequired(false);
		((AttributeFeatureImpl) IIncludeFilter.typeFeature).isKey(false);
	}

	public IIncludeFilter setExpression(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(IIncludeFilter.expressionFeature, stringValue);
		return this;
	}

	public IIncludeFilter setType(IncludeFilterType value) {
		// The constant is turned into its stored text by the enum type before being set.
		String stringValue = IncludeFilterTypeEnum.instance.toString(value);
		super.giSetAttribute(IIncludeFilter.typeFeature, stringValue);
		return this;
	}
}
