/*
 * Model element describing an event through five optional attributes: a name, three real-valued
 * parameters lambda, mu and gamma, and a type taken from EventType. Each attribute has the same
 * set of accessors: a typed getter that reads the stored string through its feature and converts
 * it with RealType, StringType or EventTypeEnum, an overload that does the same lookup with a
 * Context, and Raw getters and setters that skip conversion and address the value by its literal
 * key. Typed setters convert the value back to a string before storing it and return this for
 * chaining. The static init attaches all five features to the shared IEvent.type.
 */
package net.prirorix.ibee.q.model.yams.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.yams.EventType;
import net.prirorix.ibee.q.model.yams.EventTypeEnum;
import net.prirorix.ibee.q.model.yams.IEvent;

public class EventImpl extends ElementImpl implements IEvent {

	public static final long serialVersionUID = 1L;

	/**
	 * Binds the instance to IEvent.type, whose feature list init fills in.
	 */
	public EventImpl() {
		super(IEvent.type);
	}

	@Override
	public Double getGamma() {
		String attrString = super.giGetAttribute(gammaFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getGamma(Context context) {
		// Same conversion as getGamma(); only the lookup changes, taking the given context.
		String attrString = super.giGetAttribute(gammaFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getGammaRaw() {
		// Returns the stored string unconverted, addressed by the literal key "gamma" rather than
		// by gammaFeature.
		return super.giGetAttributeRaw("gamma");
	}

	@Override
	public Double getLambda() {
		String attrString = super.giGetAttribute(lambdaFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getLambda(Context context) {
		String attrString = super.giGetAttribute(lambdaFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getLambdaRaw() {
		return super.giGetAttributeRaw("lambda");
	}

	@Override
	public Double getMu() {
		String attrString = super.giGetAttribute(muFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getMu(Context context) {
		String attrString = super.giGetAttribute(muFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getMuRaw() {
		return super.giGetAttributeRaw("mu");
	}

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
		return super.giGetAttributeRaw("name");
	}

	@Override
	public EventType getType() {
		String attrString = super.giGetAttribute(typeFeature);
		// The stored string is mapped to an EventType by EventTypeEnum rather than by a primitive
		// type converter.
		EventType result = EventTypeEnum.instance.fromString(attrString);
		return result;
	}

	@Override
	public EventType getType(Context context) {
		String attrString = super.giGetAttribute(typeFeature, context);
		EventType result = EventTypeEnum.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getTypeRaw() {
		return super.giGetAttributeRaw("type");
	}

	/**
	 * Adds name, lambda, mu, gamma and type, in that order, to the type shared by every event,
	 * flagging each as optional and not part of the key.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IEvent.type).setDescription("");
		((ElementTypeImpl)IEvent.type).setDomain(domain);
		((ElementTypeImpl)IEvent.type).setGlobal(false);
		((ElementTypeImpl)IEvent.type).addAttribute(nameFeature);
		((AttributeFeatureImpl)nameFeature).isRequired(false);
		((AttributeFeatureImpl)nameFeature).isKey(false);
		((ElementTypeImpl)IEvent.type).addAttribute(lambdaFeature);
		((AttributeFeatureImpl)lambdaFeature).isRequired(false);
		((AttributeFeatureImpl)lambdaFeature).isKey(false);
		((ElementTypeImpl)IEvent.type).addAttribute(muFeature);
		((AttributeFeatureImpl)muFeature).isRequired(false);
		((AttributeFeatureImpl)muFeature).isKey(false);
		((ElementTypeImpl)IEvent.type).addAttribute(gammaFeature);
		((AttributeFeatureImpl)gammaFeature).isRequired(false);
		((AttributeFeatureImpl)gammaFeature).isKey(false);
		((ElementTypeImpl)IEvent.type).addAttribute(typeFeature);
		((AttributeFeatureImpl)typeFeature).isRequired(false);
		((AttributeFeatureImpl)typeFeature).isKey(false);
	}

	@Override
	public IEvent setGamma(Double value) {
		// RealType turns the Double into its stored string form; the setter returns this so
		// several setters can be chained.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(gammaFeature, stringValue);
		return this;
	}

	@Override
	public void setGammaRaw(String value) {
		// Stores the string as given, with no RealType conversion, under the literal key "gamma".
		super.giSetAttributeRaw("gamma", value);
	}

	@Override
	public IEvent setLambda(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(lambdaFeature, stringValue);
		return this;
	}

	@Override
	public void setLambdaRaw(String value) {
		super.giSetAttributeRaw("lambda", value);
	}

	@Override
	public IEvent setMu(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(muFeature, stringValue);
		return this;
	}

	@Override
	public void setMuRaw(String value) {
		super.giSetAttributeRaw("mu", value);
	}

	@Override
	public IEvent setName(String value) {
		// StringType produces the stored form of the name, matching what getName() reads back
		// through StringType.fromString.
		String stringValue = StringType.instance.toString(value);
		super.giSetAttribute(nameFeature, stringValue);
		return this;
	}

	@Override
	public void setNameRaw(String value) {
		super.giSetAttributeRaw("name", value);
	}

	@Override
	public IEvent setType(EventType value) {
		// EventTypeEnum turns the enum value into its stored string, the counterpart of the
		// conversion in getType().
		String stringValue = EventTypeEnum.instance.toString(value);
		super.giSetAttribute(typeFeature, stringValue);
		return this;
	}

	@Override
	public void setTypeRaw(String value) {
		super.giSetAttributeRaw("type", value);
	}
}
