/*
 * Typed view of a transition element with an optional state attribute, converted through
 * StateEnum, and a single event reference. init sets up the event feature as a reference typed to
 * IEvent.type that is neither a containment nor auto-created. So setEvent and unsetEvent only
 * change which event this transition points to, while createEvent builds the event in the
 * transition's resource before linking it. Like the other types, init is called from the domain's
 * init.
 */
package net.prirorix.ibee.q.model.yams.impl;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.AttributeFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.ITransition;
import net.prirorix.ibee.q.model.yams.State;
import net.prirorix.ibee.q.model.yams.StateEnum;

public class TransitionImpl extends ElementImpl implements ITransition {
	public static final long serialVersionUID = 1L;

	/**
	 * Needs this transition to be in a resource. The event feature is not a containment, so the
	 * new event is created in that resource and only referenced, not owned, by this transition.
	 */
	public IEvent createEvent() {
		IbeeResource resource = giGetResource();
		if (resource == null) {
			throw new IbeeException("Cannot create element: Parent element not in a resource");
		}
		IEvent event = resource.create(IEvent.type);
		// Links the new event through setEvent, replacing any earlier reference; this method does
		// nothing else with the earlier event.
		setEvent(event);
		return event;
	}

	/**
	 * Reads the element slot for the event feature and returns the element held there.
	 */
	public IEvent getEvent() {
		return super.giGetElement(ITransition.eventFeature).getElement();
	}

	/**
	 * Parses the stored string into a State with StateEnum; the Context overload passes the
	 * context to the lookup.
	 */
	public State getState() {
		String attrString = super.giGetAttribute(ITransition.stateFeature);
		State result = StateEnum.instance.fromString(attrString);
		return result;
	}

	public State getState(Context context) {
		String attrString = super.giGetAttribute(ITransition.stateFeature, context);
		State result = StateEnum.instance.fromString(attrString);
		return result;
	}

	/**
	 * Returns the string under the literal key "state" without StateEnum conversion.
	 */
	public String getStateRaw() {
		return super.giGetAttributeRaw("state");
	}

	/**
	 * Configures ITransition.type as not global, with an optional, non-key state attribute and an
	 * element feature for the event that is neither a containment nor auto-created.
	 */
	protected static void init(IDomain domain) {
		((ElementTypeImpl) ITransition.type).setDescription("");
		((ElementTypeImpl) ITransition.type).setDomain(domain);
		((ElementTypeImpl) ITransition.type).setGlobal(false);
		((ElementTypeImpl) ITransition.type).addAttribute(ITransition.stateFeature);
		((AttributeFeatureImpl) ITransition.stateFeature).isRequired(false);
		((AttributeFeatureImpl) ITransition.stateFeature).isKey(false);
		((ElementTypeImpl) ITransition.type).addElement(ITransition.eventFeature);
		((ElementFeatureImpl) (Object) ITransition.eventFeature).isContainment(false);
		((ElementFeatureImpl) (Object) ITransition.eventFeature).isAutoCreate(false);
		((ElementFeatureImpl) (Object) ITransition.eventFeature).addType(IEvent.type);
		((ElementFeatureImpl) (Object) ITransition.eventFeature).isRequired(false);
		((ElementFeatureImpl) (Object) ITransition.eventFeature).isKey(false);
	}

	public ITransition setEvent(IEvent element) {
		super.giGetElement(ITransition.eventFeature).setElement(element);
		return this;
	}

	/**
	 * Converts the State with StateEnum before storing it, and returns this for chaining.
	 */
	public ITransition setState(State value) {
		String stringValue = StateEnum.instance.toString(value);
		super.giSetAttribute(ITransition.stateFeature, stringValue);
		return this;
	}

	public void setStateRaw(String value) {
		super.giSetAttributeRaw("state", value);
	}

	public TransitionImpl() {
		super(ITransition.type);
	}

	/**
	 * Clears the reference by setting the slot's element to null, and returns this for chaining.
	 */
	public ITransition unsetEvent() {
		super.giGetElement(ITransition.eventFeature).setElement(null);
		return this;
	}

}
