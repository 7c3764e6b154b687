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
import net.prirorix.ibee.q.model.q.IProperty;

/**
 * Root element. It owns the events, hazards and properties lists, the name and a single result.
 */
public interface IYamsresult extends IElement {

	/**
	 * Feature for 'events' attribute.
	 */
	public static final IOrderedListFeature<IEvent> eventsFeature = new OrderedListFeatureImpl("events");

	/**
	 * Feature for 'hazards' attribute.
	 */
	public static final IOrderedListFeature<IHazard> hazardsFeature = new OrderedListFeatureImpl("hazards");

	/**
	 * Feature for 'name' attribute.
	 */
	public static final IAttributeFeature nameFeature = new AttributeFeatureImpl("name", StringType.instance);

	/**
	 * Feature for 'properties' attribute.
	 */
	public static final IOrderedListFeature<IProperty> propertiesFeature = new OrderedListFeatureImpl("properties");

	/**
	 * Feature for 'result' attribute.
	 */
	public static final IElementFeature<IResult> resultFeature = new ElementFeatureImpl("result");

	
	/**
	 * Element type key "yamsresult".
	 */
	public static final IElementType<IYamsresult> type = ElementTypeImpl.create("yamsresult");

	/**
	 * Creates a new element of type Event and adds it to the list 'Events'.
	 * @return the created element.
	 */
	public IEvent createEvent();

	/**
	 * Creates a new element of type Event and adds it to the list 'Events'.
	 * @param idx 
	 * @return the created element.
	 */
	public IEvent createEvent(int idx);


	/**
	 * Adds the given element to the list 'Events'
	 * @return this instance
	 */
	public IYamsresult addEvent(IEvent element);

	/**
	 * Adds the given element to the list 'Events' at the specified position.
	 * @return this instance
	 */
	public IYamsresult addEvent(IEvent element, int idx);

	/**
	 * Removes the given element from the list 'Events' if it exists.
	 */
	public void removeEvent(IEvent element);
	
	/**
	 * Removes all elements from the list 'Events'.
	 */
	public void clearEvents();

	/**
	 * Creates a new element of type Hazard and adds it to the list 'Hazards'.
	 * @return the created element.
	 */
	public IHazard createHazard();

	/**
	 * Creates a new element of type Hazard and adds it to the list 'Hazards'.
	 * @param idx 
	 * @return the created element.
	 */
	public IHazard createHazard(int idx);


	/**
	 * Adds the given element to the list 'Hazards'
	 * @return this instance
	 */
	public IYamsresult addHazard(IHazard element);

	/**
	 * Adds the given element to the list 'Hazards' at the specified position.
	 * @return this instance
	 */
	public IYamsresult addHazard(IHazard element, int idx);

	/**
	 * Removes the given element from the list 'Hazards' if it exists.
	 */
	public void removeHazard(IHazard element);
	
	/**
	 * Removes all elements from the list 'Hazards'.
	 */
	public void clearHazards();

	/**
	 * Creates a new element of type Property and adds it to the list 'Properties'.
	 * @return the created element.
	 */
	public IProperty createProperty();

	/**
	 * Creates a new element of type Property and adds it to the list 'Properties'.
	 * @param idx 
	 * @return the created element.
	 */
	public IProperty createProperty(int idx);


	/**
	 * Adds the given element to the list 'Properties'
	 * @return this instance
	 */
	public IYamsresult addProperty(IProperty element);

	/**
	 * Adds the given element to the list 'Properties' at the specified position.
	 * @return this instance
	 */
	public IYamsresult addProperty(IProperty element, int idx);

	/**
	 * Removes the given element from the list 'Properties' if it exists.
	 */
	public void removeProperty(IProperty element);
	
	/**
	 * Removes all elements from the list 'Properties'.
	 */
	public void clearProperties();

	/**
	 * Creates a new element listed in the feature feature variable.
	 * @return the created element.
	 */
	public IResult createResult();
	
	/**
	 * Gets the Events.
	 * @return a mutable list of the Events elements.
	 */
	public List<IEvent> getEvents();

	/**
	 * Gets the Hazards.
	 * @return a mutable list of the Hazards elements.
	 */
	public List<IHazard> getHazards();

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
	 * Gets the Properties.
	 * @return a mutable list of the Properties elements.
	 */
	public List<IProperty> getProperties();

	/**
	 * Gets the Result.
	 * @return the Result.
	 */
	public IResult getResult();
	
	/**
	 * Gets the Name raw attribute.
	 * @return the raw string of Name
	 */
	public String getNameRaw();
		
	
	/**
	 * Sets the Name attribute value.
	 */
	public IYamsresult setName(String value);

	
	/**
	 * Sets the Name attribute value based on raw string.
	 */
	public void setNameRaw(String value);

	/**
	 * 
	 * Sets the <code>Result</code> feature to the given value.
	 * @param value
	 */
	public IYamsresult setResult(IResult value);
	
	
	/**
	 * Unset the <code>Result</code> feature.
	 */
	public IYamsresult unsetResult();

}
