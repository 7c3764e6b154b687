package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * A measurement records probability, confidence and variance at an integer timestamp.
 */
public interface IMeasurement extends IElement {

	/**
	 * Feature for 'confidence' attribute.
	 */
	public static final IAttributeFeature confidenceFeature = new AttributeFeatureImpl("confidence", RealType.instance);

	/**
	 * Feature for 'probability' attribute.
	 */
	public static final IAttributeFeature probabilityFeature = new AttributeFeatureImpl("probability", RealType.instance);

	/**
	 * Feature for 'timestamp' attribute.
	 */
	public static final IAttributeFeature timestampFeature = new AttributeFeatureImpl("timestamp", IntegerType.instance);

	
	/**
	 * Element type key "measurement". The variance feature is declared after it but belongs to the
	 * same element.
	 */
	public static final IElementType<IMeasurement> type = ElementTypeImpl.create("measurement");

	/**
	 * Feature for 'variance' attribute.
	 */
	public static final IAttributeFeature varianceFeature = new AttributeFeatureImpl("variance", RealType.instance);

	/**
	 * Gets the Confidence attribute.
	 * @return the Confidence attribute value. If no value was set, the default value will be returned.
	 */
	public Double getConfidence();
	
	/**
	 * Gets the Confidence attribute.
	 * @param context 
	 * @return the Confidence attribute value. If no value was set, the default value will be returned.
	 */
	public Double getConfidence(Context context);
	
	/**
	 * Gets the Probability attribute.
	 * @return the Probability attribute value. If no value was set, the default value will be returned.
	 */
	public Double getProbability();
	
	/**
	 * Gets the Probability attribute.
	 * @param context 
	 * @return the Probability attribute value. If no value was set, the default value will be returned.
	 */
	public Double getProbability(Context context);
	
	/**
	 * Gets the Timestamp attribute.
	 * @return the Timestamp attribute value. If no value was set, the default value will be returned.
	 */
	public Integer getTimestamp();
	
	/**
	 * Gets the Timestamp attribute.
	 * @param context 
	 * @return the Timestamp attribute value. If no value was set, the default value will be returned.
	 */
	public Integer getTimestamp(Context context);
	
	/**
	 * Gets the Variance attribute.
	 * @return the Variance attribute value. If no value was set, the default value will be returned.
	 */
	public Double getVariance();
	
	/**
	 * Gets the Variance attribute.
	 * @param context 
	 * @return the Variance attribute value. If no value was set, the default value will be returned.
	 */
	public Double getVariance(Context context);
	
	/**
	 * Gets the Confidence raw attribute.
	 * @return the raw string of Confidence
	 */
	public String getConfidenceRaw();
		
	/**
	 * Gets the Probability raw attribute.
	 * @return the raw string of Probability
	 */
	public String getProbabilityRaw();
		
	/**
	 * Gets the Timestamp raw attribute.
	 * @return the raw string of Timestamp
	 */
	public String getTimestampRaw();
		
	/**
	 * Gets the Variance raw attribute.
	 * @return the raw string of Variance
	 */
	public String getVarianceRaw();
		
	
	/**
	 * Sets the Confidence attribute value.
	 */
	public IMeasurement setConfidence(Double value);

	
	/**
	 * Sets the Probability attribute value.
	 */
	public IMeasurement setProbability(Double value);

	
	/**
	 * Sets the Timestamp attribute value.
	 */
	public IMeasurement setTimestamp(Integer value);

	
	/**
	 * Sets the Variance attribute value.
	 */
	public IMeasurement setVariance(Double value);

	
	/**
	 * Sets the Confidence attribute value based on raw string.
	 */
	public void setConfidenceRaw(String value);

	
	/**
	 * Sets the Probability attribute value based on raw string.
	 */
	public void setProbabilityRaw(String value);

	
	/**
	 * Sets the Timestamp attribute value based on raw string.
	 */
	public void setTimestampRaw(String value);

	
	/**
	 * Sets the Variance attribute value based on raw string.
	 */
	public void setVarianceRaw(String value);

}
