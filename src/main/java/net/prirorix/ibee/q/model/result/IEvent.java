/*
 * Describes a named event with three real-valued rates, gamma, lambda and mu, and an EventType
 * kind. Events live in the root IYamsresult's events list, and transitions point to them through
 * their event reference. Because the interface also extends IIndicator's observed-element marker,
 * an indicator can observe an event.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.types.RealType;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IEvent extends IElement, IIndicator.IIndicatorObservedElement {

	public static final IAttributeFeature gammaFeature = new AttributeFeatureImpl("gamma", RealType.instance);

	public static final IAttributeFeature lambdaFeature = new AttributeFeatureImpl("lambda", RealType.instance);

	public static final IAttributeFeature muFeature = new AttributeFeatureImpl("mu", RealType.instance);

	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Typed by the shared EventTypeEnum, so this attribute takes EXP or DEMAND.
	 */
	public static final IAttributeFeature typeFeature = new AttributeFeatureImpl("type", EventTypeEnum.instance);

	public static final IElementType type = ElementTypeImpl.create("event");

    /**
     * Every attribute below comes with a plain getter, a getter that takes a Context, and a
     * setter, all backed by the matching feature declared above.
     */
    public Double getGamma();

    public Double getGamma(Context context);

    public void setGamma(Double value);

    public Double getLambda();

    public Double getLambda(Context context);

    public void setLambda(Double value);

    public Double getMu();

    public Double getMu(Context context);

    public void setMu(Double value);

    public String getName();

    public String getName(Context context);

    public void setName(String value);

    public EventType getType();

    public EventType getType(Context context);

    public void setType(EventType value);

} // end interface
