package net.prirorix.ibee.q.model.yams;

import java.util.List;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.domain.types.StringType;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * An indicator links one observed element, either an event or a hazard here, to an ordered list of
 * measurements.
 */
public interface IIndicator extends IElement {

	/**
	 * Feature for 'measurements' attribute.
	 */
	public static final IOrderedListFeature<IMeasurement> measurementsFeature = new OrderedListFeatureImpl("measurements");

	/**
	 * Feature for 'name' attribute.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Feature for 'observedElement' attribute.
	 */
	public static final IElementFeature<IIndicatorObservedElement> observedelementFeature = new ElementFeatureImpl("observedElement");

	
	/**
	 * Element type key "indicator".
	 */
	public static final IElementType<IIndicator> type = ElementTypeImpl.create("indicator");

	/**
	 * Creates a new element listed in the feature feature variable.
	 * @return the created element.
	 */
	public <T extends IIndicatorObservedElement> T createObservedElement(
	        IElementType<T> type);
	
	/**
	 * Creates a new element of type Measurement and adds it to the list 'Measurements'.
	 * @return the created element.
	 */
	public IMeasurement createMeasurement();

	/**
	 * Creates a new element of type Measurement and adds it to the list 'Measurements'.
	 * @param idx 
	 * @return the created element.
	 */
	public IMeasurement createMeasurement(int idx);


	/**
	 * Adds the given element to the list 'Measurements'
	 * @return this instance
	 */
	public IIndicator addMeasurement(IMeasurement element);

	/**
	 * Adds the given element to the list 'Measurements' at the specified position.
	 * @return this instance
	 */
	public IIndicator addMeasurement(IMeasurement element, int idx);

	/**
	 * Removes the given element from the list 'Measurements' if it exists.
	 */
	public void removeMeasurement(IMeasurement element);
	
	/**
	 * Removes all elements from the list 'Measurements'.
	 */
	public void clearMeasurements();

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
	 * Gets the Measurements.
	 * @return a mutable list of the Measurements elements.
	 */
	public List<IMeasurement> getMeasurements();

	/**
	 * Gets the Name raw attribute.
	 * @return the raw string of Name
	 * 
	 */
	public String getNameRaw();
	/**
	 * Gets the ObservedElement.
	 * @return the ObservedElement.
	 */
	public IIndicatorObservedElement getObservedElement();
	
	
	/**
	 * Sets the Name attribute value.
	 */
	public IIndicator setName(String value);

	
	/**
	 * Sets the Name attribute value based on raw string.
	 */
	public void setNameRaw(String value);

	/**
	 * 
	 * Sets the <code>ObservedElement</code> feature to the given value.
	 * @param value
	 */
	public IIndicator setObservedElement(IIndicatorObservedElement value);
	
	
	/**
	 * Unset the <code>ObservedElement</code> feature.
	 */
	public IIndicator unsetObservedElement();

	/**
	 * Specialized interface [IIndicatorObservedElement].
	 * Describes the admitted types of ObservedElement
	 */
	public static interface IIndicatorObservedElement extends IElement {

		
	}
}
