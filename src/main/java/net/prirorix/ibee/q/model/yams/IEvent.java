package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.yams.IIndicator.IIndicatorObservedElement;

/**
 * An event can be the observed element of an indicator through IIndicatorObservedElement.
 */
public interface IEvent extends IElement, IIndicatorObservedElement {

	/**
	 * Feature for 'gamma' attribute.
	 */
	public static final IAttributeFeature gammaFeature = new AttributeFeatureImpl("gamma", RealType.instance);

	/**
	 * Feature for 'lambda' attribute.
	 */
	public static final IAttributeFeature lambdaFeature = new AttributeFeatureImpl("lambda", RealType.instance);

	/**
	 * Feature for 'mu' attribute.
	 */
	public static final IAttributeFeature muFeature = new AttributeFeatureImpl("mu", RealType.instance);

	/**
	 * Feature for 'name' attribute.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Feature for 'type' attribute.
	 */
	public static final IAttributeFeature typeFeature = new AttributeFeatureImpl("type", EventTypeEnum.instance);

	
	/**
	 * Element type key "event". Its features are declared as constants so they can be accessed
	 * generically by feature.
	 */
	public static final IElementType<IEvent> type = ElementTypeImpl.create("event");

	/**
	 * Gets the Gamma attribute.
	 * @return the Gamma attribute value. If no value was set, the default value will be returned.
	 */
	public Double getGamma();
	
	/**
	 * Gets the Gamma attribute.
	 * @param context 
	 * @return the Gamma attribute value. If no value was set, the default value will be returned.
	 */
	public Double getGamma(Context context);
	
	/**
	 * Gets the Lambda attribute.
	 * @return the Lambda attribute value. If no value was set, the default value will be returned.
	 */
	public Double getLambda();
	
	/**
	 * Gets the Lambda attribute.
	 * @param context 
	 * @return the Lambda attribute value. If no value was set, the default value will be returned.
	 */
	public Double getLambda(Context context);
	
	/**
	 * Gets the Mu attribute.
	 * @return the Mu attribute value. If no value was set, the default value will be returned.
	 */
	public Double getMu();
	
	/**
	 * Gets the Mu attribute.
	 * @param context 
	 * @return the Mu attribute value. If no value was set, the default value will be returned.
	 */
	public Double getMu(Context context);
	
	/**
	 * Gets the Name attribute.
	 * @return the Name attribute value. If no value was set, the default value will be returned.
	 */
	public String getName();
	
	/**
	 * Gets the Name attribute.
	 * @param context 
	 * @return the Name attribute value. If no value was set, the default value will be returned.
	 */
	public String getName(Context context);
	
	/**
	 * Gets the Type attribute.
	 * @return the Type attribute value. If no value was set, the default value will be returned.
	 */
	public EventType getType();
	
	/**
	 * Gets the Type attribute.
	 * @param context 
	 * @return the Type attribute value. If no value was set, the default value will be returned.
	 */
	public EventType getType(Context context);
	
	/**
	 * Gets the Gamma raw attribute.
	 * @return the raw string of Gamma
	 */
	public String getGammaRaw();
		
	/**
	 * Gets the Lambda raw attribute.
	 * @return the raw string of Lambda
	 */
	public String getLambdaRaw();
		
	/**
	 * Gets the Mu raw attribute.
	 * @return the raw string of Mu
	 */
	public String getMuRaw();
		
	/**
	 * Gets the Name raw attribute.
	 * @return the raw string of Name
	 */
	public String getNameRaw();
		
	/**
	 * Gets the Type raw attribute.
	 * @return the raw string of Type
	 */
	public String getTypeRaw();
		
	
	/**
	 * Sets the Gamma attribute value.
	 */
	public IEvent setGamma(Double value);

	
	/**
	 * Sets the Lambda attribute value.
	 */
	public IEvent setLambda(Double value);

	
	/**
	 * Sets the Mu attribute value.
	 */
	public IEvent setMu(Double value);

	
	/**
	 * Sets the Name attribute value.
	 */
	public IEvent setName(String value);

	
	/**
	 * Sets the Type attribute value.
	 */
	public IEvent setType(EventType value);

	
	/**
	 * Sets the Gamma attribute value based on raw string.
	 */
	public void setGammaRaw(String value);

	
	/**
	 * Sets the Lambda attribute value based on raw string.
	 */
	public void setLambdaRaw(String value);

	
	/**
	 * Sets the Mu attribute value based on raw string.
	 */
	public void setMuRaw(String value);

	
	/**
	 * Sets the Name attribute value based on raw string.
	 */
	public void setNameRaw(String value);

	
	/**
	 * Sets the Type attribute value based on raw string.
	 */
	public void setTypeRaw(String value);

}
