/*
 * Declares the sensitivity-factors element: a type named "sensitivityFactors" and five real-valued
 * attribute features, confidence1, confidence2, errorFactor, mean and variance. Each has the same
 * accessor group: a typed Double getter, an overload taking a Context, a getter for the raw
 * string, a typed setter returning ISensitivityFactors so calls can chain, and a void raw-string
 * setter.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;

public interface ISensitivityFactors extends IElement {

	public static final IElementType<ISensitivityFactors> type = ElementTypeImpl.create("sensitivityFactors");
	
	/**
	 * The two confidence features are separate attributes with independent accessors; nothing in
	 * this interface relates their values.
	 */
	public static final IAttributeFeature confidence1Feature = new AttributeFeatureImpl("confidence1",RealType.instance); 
	public static final IAttributeFeature confidence2Feature = new AttributeFeatureImpl("confidence2",RealType.instance); 
	/**
	 * The feature's name is the camel-case string "errorFactor", not the spelling of this
	 * constant, errorfactorFeature.
	 */
	public static final IAttributeFeature errorfactorFeature = new AttributeFeatureImpl("errorFactor",RealType.instance); 
	public static final IAttributeFeature meanFeature = new AttributeFeatureImpl("mean",RealType.instance); 
	public static final IAttributeFeature varianceFeature = new AttributeFeatureImpl("variance",RealType.instance); 
		
	public Double getConfidence1();
	public Double getConfidence1(Context ctx);
	public String getConfidence1Raw();
	public ISensitivityFactors setConfidence1(Double value);
	public void setConfidence1Raw(String value);
	
	public Double getConfidence2();
	public Double getConfidence2(Context ctx);
	public String getConfidence2Raw();
	public ISensitivityFactors setConfidence2(Double value);
	public void setConfidence2Raw(String value);
	
	public Double getErrorFactor();
	public Double getErrorFactor(Context ctx);
	public String getErrorFactorRaw();
	public ISensitivityFactors setErrorFactor(Double value);
	public void setErrorFactorRaw(String value);
	
	public Double getMean();
	public Double getMean(Context ctx);
	public String getMeanRaw();
	public ISensitivityFactors setMean(Double value);
	public void setMeanRaw(String value);
	
	public Double getVariance();
	public Double getVariance(Context ctx);
	public String getVarianceRaw();
	public ISensitivityFactors setVariance(Double value);
	public void setVarianceRaw(String value);

}
