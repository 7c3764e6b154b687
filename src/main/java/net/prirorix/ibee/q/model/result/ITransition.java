/*
 * Describes one transition inside a branch. It points to an IEvent, which is listed in the root's
 * events list, and records a State of OK or ERROR.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.context.Context;

public interface ITransition extends IElement {

	/**
	 * Single-element reference, read by getEvent and written by setEvent.
	 */
	public static final IElementFeature eventFeature = (IElementFeature) new ElementFeatureImpl("event");

	/**
	 * Typed by StateEnum, which limits values to OK and ERROR.
	 */
	public static final IAttributeFeature stateFeature = new AttributeFeatureImpl("state", StateEnum.instance);

	public static final IElementType type = ElementTypeImpl.create("transition");

    public State getState();

    public State getState(Context context);

    public void setState(State value);

    public IEvent getEvent();

    public void setEvent(IEvent value);

} // end interface
