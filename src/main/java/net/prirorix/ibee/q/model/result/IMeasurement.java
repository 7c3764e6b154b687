/*
 * Describes one measurement of an indicator: a probability, its variance and a confidence, all
 * real-valued, plus an integer timestamp. Measurements are held in IIndicator's measurements list.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IMeasurement extends IElement {

	public static final IAttributeFeature confidenceFeature = new AttributeFeatureImpl("confidence", RealType.instance);

	public static final IAttributeFeature probabilityFeature = new AttributeFeatureImpl("probability", RealType.instance);

	/**
	 * Integer-typed, unlike the other three attributes, which are real.
	 */
	public static final IAttributeFeature timestampFeature = new AttributeFeatureImpl("timestamp", IntegerType.instance);

	public static final IElementType type = ElementTypeImpl.create("measurement");

	public static final IAttributeFeature varianceFeature = new AttributeFeatureImpl("variance", RealType.instance);

    /**
     * Every attribute comes with a plain getter, a getter that takes a Context, and a setter, each
     * backed by the matching feature above.
     */
    public Double getConfidence();

    public Double getConfidence(Context context);

    public void setConfidence(Double value);

    public Double getProbability();

    public Double getProbability(Context context);

    public void setProbability(Double value);

    /**
     * Boxed Integer timestamp; this interface does not fix its unit.
     */
    public Integer getTimestamp();

    public Integer getTimestamp(Context context);

    public void setTimestamp(Integer value);

    public Double getVariance();

    public Double getVariance(Context context);

    public void setVariance(Double value);

} // end interface
