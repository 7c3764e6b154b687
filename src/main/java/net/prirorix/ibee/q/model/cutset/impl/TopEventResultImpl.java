/*
 * Stores a top-event result's name, probability p, rare-event probability and frequency flag as
 * string attributes of a generic element. Each typed get or set converts the text through the
 * Boolean, Real or String type singleton. The static init method registers the four attribute
 * features on the shared type and gives p, rareEventP and isFrequency defaults. The context-free
 * getters fall back to those defaults when the stored text converts to null. Raw accessors skip
 * conversion and address attributes by literal name.
 */
package net.prirorix.ibee.q.model.cutset.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.BooleanType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.cutset.ITopEventResult;

public class TopEventResultImpl extends ElementImpl implements ITopEventResult {

	public static final long serialVersionUID = 1L;

	@Override
	public Boolean getIsFrequency() {
		// If the stored text converts to null, the feature's default ("false" per init) is parsed
		// instead; a null default leaves the result null.
		String attrString = super.giGetAttribute(isfrequencyFeature);
		Boolean result = BooleanType.instance.fromString(attrString);
		if (result == null) {
			String defValue = isfrequencyFeature.getDefaultValue();
			if (defValue != null)
				result = BooleanType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public Boolean getIsFrequency(Context context) {
		String attrString = super.giGetAttribute(isfrequencyFeature, context);
		Boolean result = BooleanType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getIsFrequencyRaw() {
		// Returns the stored text with no Boolean conversion and no default fallback, looked up by
		// literal attribute name.
		return super.giGetAttributeRaw("isFrequency");
	}

	@Override
	public String getName() {
		// Name gets no default in init, so there is no fallback step here.
		String attrString = super.giGetAttribute(nameFeature);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getName(Context context) {
		// Same conversion as the plain getter, but the attribute is read through the given
		// context.
		String attrString = super.giGetAttribute(nameFeature, context);
		String result = StringType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getNameRaw() {
		// Unconverted text for the "name" attribute.
		return super.giGetAttributeRaw("name");
	}

	@Override
	public Double getP() {
		// Worked case: with no stored p the conversion gives null, the default "0.0" from init is
		// parsed, and 0.0 is returned.
		String attrString = super.giGetAttribute(pFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = pFeature.getDefaultValue();
			if (defValue != null)
				result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public Double getP(Context context) {
		// No default fallback here, so an unset p is not turned into 0.0.
		String attrString = super.giGetAttribute(pFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getPRaw() {
		return super.giGetAttributeRaw("p");
	}

	@Override
	public Double getRareEventP() {
		// Same fallback as getP, also defaulting to "0.0".
		String attrString = super.giGetAttribute(rareeventpFeature);
		Double result = RealType.instance.fromString(attrString);
		if (result == null) {
			String defValue = rareeventpFeature.getDefaultValue();
			if (defValue != null)
				result = RealType.instance.fromString(defValue);
		}
		return result;
	}

	@Override
	public Double getRareEventP(Context context) {
		// Context read without fallback, matching the other context getters.
		String attrString = super.giGetAttribute(rareeventpFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getRareEventPRaw() {
		return super.giGetAttributeRaw("rareEventP");
	}

	/**
	 * Attaches the four features to the static type shared by every instance, marks none of them
	 * required or key, and sets the defaults "0.0", "0.0" and "false" that the context-free
	 * getters fall back on.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) TopEventResultImpl.type).setDescription("");
		((ElementTypeImpl) TopEventResultImpl.type).setDomain(domain);
		((ElementTypeImpl) TopEventResultImpl.type).setGlobal(false);
		((ElementTypeImpl) TopEventResultImpl.type).addAttribute(nameFeature);
		((AttributeFeatureImpl) nameFeature).isRequired(false);
		((AttributeFeatureImpl) nameFeature).isKey(false);
		((ElementTypeImpl) TopEventResultImpl.type).addAttribute(pFeature);
		((AttributeFeatureImpl) pFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) pFeature).isRequired(false);
		((AttributeFeatureImpl) pFeature).isKey(false);
		((ElementTypeImpl) TopEventResultImpl.type).addAttribute(rareeventpFeature);
		((AttributeFeatureImpl) rareeventpFeature).setDefaultValue("0.0");
		((AttributeFeatureImpl) rareeventpFeature).isRequired(false);
		((AttributeFeatureImpl) rareeventpFeature).isKey(false);
		((ElementTypeImpl) TopEventResultImpl.type).addAttribute(isfrequencyFeature);
		((AttributeFeatureImpl) isfrequencyFeature).setDefaultValue("false");
		((AttributeFeatureImpl) isfrequencyFeature).isRequired(false);
		((AttributeFeatureImpl) isfrequencyFeature).isKey(false);
	}

	@Override
	public ITopEventResult setIsFrequency(Boolean value) {
		// Converts the Boolean to text before storing; returning this lets the typed setters be
		// chained, while the raw setters return void.
		String stringValue = BooleanType.instance.toString(value);
		super.giSetAttribute(ITopEventResult.isfrequencyFeature, stringValue);
		return this;
	}

	@Override
	public void setIsFrequencyRaw(String value) {
		// Stores the text as given, with no Boolean conversion.
		super.giSetAttributeRaw("isFrequency", value);
	}

	@Override
	public ITopEventResult setName(String value) {
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(ITopEventResult.nameFeature, stringValue);
		return this;
	}

	@Override
	public void setNameRaw(String value) {
		super.giSetAttributeRaw("name", value);
	}

	@Override
	public ITopEventResult setP(Double value) {
		// The Double is turned into text by RealType, the same converter getP uses to read it
		// back.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(ITopEventResult.pFeature, stringValue);
		return this;
	}

	@Override
	public void setPRaw(String value) {
		super.giSetAttributeRaw("p", value);
	}

	@Override
	public ITopEventResult setRareEventP(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(ITopEventResult.rareeventpFeature, stringValue);
		return this;
	}

	@Override
	public void setRareEventPRaw(String value) {
		super.giSetAttributeRaw("rareEventP", value);
	}

	/**
	 * Binds each instance to the shared static type that init configures.
	 */
	public TopEventResultImpl() {
		super(ITopEventResult.type);
	}

}
