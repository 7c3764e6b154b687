/*
 * Describes a named indicator that tracks one observed element, an event or a hazard, over a list
 * of measurements. Results collect indicators in IResult's indicator list. The nested marker
 * interface is what allows IEvent and IHazard to be assigned as the observed element.
 */
package net.prirorix.ibee.q.model.result;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.ListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface IIndicator extends IElement {

	/**
	 * Marker with no methods; only types that extend it, such as IEvent and IHazard, can be passed
	 * to setObservedElement.
	 */
	public static interface IIndicatorObservedElement extends IElement {
	}

	public static final IListFeature measurementsFeature = (IListFeature) new ListFeatureImpl("measurements");

	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Single-element reference, unlike measurementsFeature, which holds a list.
	 */
	public static final IElementFeature observedelementFeature = (IElementFeature) new ElementFeatureImpl("observedelement");

	public static final IElementType type = ElementTypeImpl.create("indicator");

    public String getName();

    public String getName(Context context);

    public void setName(String value);

    public IIndicatorObservedElement getObservedElement();

    public void setObservedElement(IIndicatorObservedElement value);

    /**
     * Measurements in list order, managed through addMeasurement, removeMeasurement and
     * clearMeasurements.
     */
    public List<IMeasurement> getMeasurements();

    public void addMeasurement(IMeasurement value);

    public void clearMeasurements();

    public void removeMeasurement(IMeasurement value);

} // end interface
