/*
 * Model element recording one measurement as four optional attributes: an integer timestamp and
 * real-valued probability, variance and confidence. Typed getters read the stored string through
 * each feature and convert it with IntegerType or RealType, the Context overloads do the same
 * lookup with a context, and the Raw accessors read or write the unconverted string under a
 * literal key. Typed setters convert back to strings before storing and return this so calls can
 * be chained. The static init attaches the four features to the shared IMeasurement.type.
 */
package net.prirorix.ibee.q.model.yams.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.q.model.yams.IMeasurement;

public class MeasurementImpl extends ElementImpl implements IMeasurement {

	public static final long serialVersionUID = 1L;

	@Override
	public Double getConfidence() {
		String attrString = super.giGetAttribute(confidenceFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getConfidence(Context context) {
		// Same RealType conversion as getConfidence(); only the attribute lookup changes by
		// receiving the context.
		String attrString = super.giGetAttribute(confidenceFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getConfidenceRaw() {
		return super.giGetAttributeRaw("confidence");
	}

	@Override
	public Double getProbability() {
		String attrString = super.giGetAttribute(probabilityFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getProbability(Context context) {
		String attrString = super.giGetAttribute(probabilityFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getProbabilityRaw() {
		return super.giGetAttributeRaw("probability");
	}

	@Override
	public Integer getTimestamp() {
		String attrString = super.giGetAttribute(timestampFeature);
		// Timestamp alone is converted with IntegerType, so it comes back as an Integer while the
		// other three attributes use RealType.
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Integer getTimestamp(Context context) {
		String attrString = super.giGetAttribute(timestampFeature, context);
		Integer result = IntegerType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getTimestampRaw() {
		// Returns the timestamp's stored string unconverted, read by the literal key rather than
		// through timestampFeature.
		return super.giGetAttributeRaw("timestamp");
	}

	@Override
	public Double getVariance() {
		String attrString = super.giGetAttribute(varianceFeature);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public Double getVariance(Context context) {
		String attrString = super.giGetAttribute(varianceFeature, context);
		Double result = RealType.instance.fromString(attrString);
		return result;
	}

	@Override
	public String getVarianceRaw() {
		return super.giGetAttributeRaw("variance");
	}

	/**
	 * Registers timestamp, probability, variance and confidence in that order on the type shared
	 * by every measurement, each optional and outside the key; no list or element features are
	 * declared.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl)IMeasurement.type).setDescription("");
		((ElementTypeImpl)IMeasurement.type).setDomain(domain);
		((ElementTypeImpl)IMeasurement.type).setGlobal(false);
		((ElementTypeImpl)IMeasurement.type).addAttribute(timestampFeature);
		((AttributeFeatureImpl)timestampFeature).isRequired(false);
		((AttributeFeatureImpl)timestampFeature).isKey(false);
		((ElementTypeImpl)IMeasurement.type).addAttribute(probabilityFeature);
		((AttributeFeatureImpl)probabilityFeature).isRequired(false);
		((AttributeFeatureImpl)probabilityFeature).isKey(false);
		((ElementTypeImpl)IMeasurement.type).addAttribute(varianceFeature);
		((AttributeFeatureImpl)varianceFeature).isRequired(false);
		((AttributeFeatureImpl)varianceFeature).isKey(false);
		((ElementTypeImpl)IMeasurement.type).addAttribute(confidenceFeature);
		((AttributeFeatureImpl)confidenceFeature).isRequired(false);
		((AttributeFeatureImpl)confidenceFeature).isKey(false);
	}

	/**
	 * Binds the new instance to IMeasurement.type, the type whose features init configures;
	 * IndicatorImpl.createMeasurement calls this constructor directly.
	 */
	public MeasurementImpl() {
		super(IMeasurement.type);
	}

	@Override
	public IMeasurement setConfidence(Double value) {
		// RealType turns the Double into its stored string before the feature-based write.
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(confidenceFeature, stringValue);
		return this;
	}

	@Override
	public void setConfidenceRaw(String value) {
		super.giSetAttributeRaw("confidence", value);
	}

	@Override
	public IMeasurement setProbability(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(probabilityFeature, stringValue);
		return this;
	}

	@Override
	public void setProbabilityRaw(String value) {
		super.giSetAttributeRaw("probability", value);
	}

	@Override
	public IMeasurement setTimestamp(Integer value) {
		// IntegerType produces the stored string for the timestamp, the counterpart of the
		// conversion in getTimestamp().
		String stringValue = IntegerType.instance.toString(value);
		super.giSetAttribute(timestampFeature, stringValue);
		return this;
	}

	@Override
	public void setTimestampRaw(String value) {
		// Stores the string as given under the literal key "timestamp", skipping IntegerType.
		super.giSetAttributeRaw("timestamp", value);
	}

	@Override
	public IMeasurement setVariance(Double value) {
		String stringValue = RealType.instance.toString(value);
		super.giSetAttribute(varianceFeature, stringValue);
		return this;
	}

	@Override
	public void setVarianceRaw(String value) {
		super.giSetAttributeRaw("variance", value);
	}
}
