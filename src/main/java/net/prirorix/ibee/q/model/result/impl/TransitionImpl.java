/*
 * Transition element of the result model that refers to one event and keeps a state stored as a
 * string attribute. The getters and setters convert that string through StateEnum. The static init
 * registers both features on the transition type when the domain is set up.
 */
package net.prirorix.ibee.q.model.result.impl;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.model.impl.ElementImpl;
import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.q.model.result.IEvent;
import net.prirorix.ibee.q.model.result.ITransition;
import net.prirorix.ibee.q.model.result.State;
import net.prirorix.ibee.q.model.result.StateEnum;

public class TransitionImpl extends ElementImpl implements ITransition {

	public TransitionImpl() {
		super(type);
	}
	
	public IEvent getEvent() {
				
		// Reads the single-element slot for the event feature and casts its content to IEvent. The
		// slot is registered as non-containment, so the transition only refers to the event and
		// does not own it.
		return (IEvent)super.giGetElement(eventFeature).getElement();
	}

	public State getState() {
		String attrString = super.giGetAttribute(stateFeature);
		State result = StateEnum.instance.fromString(attrString);
		
		return result;
	}

	public State getState(Context context) {
		// Does the same conversion as getState(), but reads the raw attribute string through the
		// given context.
		String attrString = super.giGetAttribute(stateFeature, context);
		State result = StateEnum.instance.fromString(attrString);
		
		return result;
	}

	protected static void init(IDomain domain) {
			
		((ElementTypeImpl)TransitionImpl.type).setDomain(domain);
					
		((ElementTypeImpl)ITransition.type).addElement(ITransition.eventFeature);
		((ElementFeatureImpl)ITransition.eventFeature).isContainment(false);
			
		((ElementFeatureImpl)ITransition.eventFeature).addType(IEvent.type);
			
		
		
		((ElementTypeImpl)ITransition.type).addAttribute(ITransition.stateFeature);
		
	}

	public void setEvent(IEvent element) {
		super.giGetElement(eventFeature).setElement(element);
	}

	public void setState(State value) {
		String stringValue = StateEnum.instance.toString(value);
		super.giSetAttribute(stateFeature, stringValue);
		
	}

	public static final long serialVersionUID = 1L;


}
