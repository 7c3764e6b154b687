package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * A transition pairs one contained event with a resulting state, OK or ERROR.
 */
public interface ITransition extends IElement {

	/**
	 * Feature for 'event' attribute.
	 */
	public static final IElementFeature<IEvent> eventFeature = new ElementFeatureImpl("event");

	/**
	 * Feature for 'state' attribute.
	 */
	public static final IAttributeFeature stateFeature = new AttributeFeatureImpl("state", StateEnum.instance);

	
	/**
	 * Element type key "transition".
	 */
	public static final IElementType<ITransition> type = ElementTypeImpl.create("transition");

	/**
	 * Creates a new element listed in the feature feature variable.
	 * @return the created element.
	 */
	public IEvent createEvent();
	
	/**
	 * Gets the State attribute.
	 * @return the State attribute value. If no value was set, the default value will be returned.
	 */
	public State getState();
	
	/**
	 * Gets the State attribute.
	 * @param context 
	 * @return the State attribute value. If no value was set, the default value will be returned.
	 */
	public State getState(Context context);
	
	/**
	 * Gets the Event.
	 * @return the Event.
	 */
	public IEvent getEvent();
	
	/**
	 * Gets the State raw attribute.
	 * @return the raw string of State
	 */
	public String getStateRaw();
		
	
	/**
	 * Sets the State attribute value.
	 */
	public ITransition setState(State value);

	
	/**
	 * 
	 * Sets the <code>Event</code> feature to the given value.
	 * @param value
	 */
	public ITransition setEvent(IEvent value);
	
	
	/**
	 * Unset the <code>Event</code> feature.
	 */
	public ITransition unsetEvent();

	/**
	 * Sets the State attribute value based on raw string.
	 */
	public void setStateRaw(String value);

}
