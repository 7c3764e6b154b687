/*
 * Factory and registry for the yamsresult domain. It maps each element type of the result model to
 * its implementation class. On init it first lets every implementation register its features, then
 * adds all ten types to the domain. create(type) dispatches by type equality to the matching
 * createX method, so a type added in init also needs a branch there.
 */
package net.prirorix.ibee.q.model.result.impl;

import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.result.IBranch;
import net.prirorix.ibee.q.model.result.IEvent;
import net.prirorix.ibee.q.model.result.IHazard;
import net.prirorix.ibee.q.model.result.IIndicator;
import net.prirorix.ibee.q.model.result.IMeasurement;
import net.prirorix.ibee.q.model.result.IProperty;
import net.prirorix.ibee.q.model.result.IResult;
import net.prirorix.ibee.q.model.result.ISequence;
import net.prirorix.ibee.q.model.result.ITransition;
import net.prirorix.ibee.q.model.result.IYamsresult;
import net.prirorix.ibee.q.model.result.IYamsresultDomain;

public class YamsresultDomainImpl extends Domain implements IYamsresultDomain {

	public YamsresultDomainImpl() {
		super("yamsresult");
	}
	
	public IElement create(IElementType type) {
		
		if (type.equals(IYamsresult.type)) {
			return createYamsresult();
		}
		if (type.equals(IProperty.type)) {
			return createProperty();
		}
		if (type.equals(IEvent.type)) {
			return createEvent();
		}
		if (type.equals(IHazard.type)) {
			return createHazard();
		}
		if (type.equals(IResult.type)) {
			return createResult();
		}
		if (type.equals(IIndicator.type)) {
			return createIndicator();
		}
		if (type.equals(IMeasurement.type)) {
			return createMeasurement();
		}
		if (type.equals(ISequence.type)) {
			return createSequence();
		}
		if (type.equals(IBranch.type)) {
			return createBranch();
		}
		if (type.equals(ITransition.type)) {
			return createTransition();
		}
		// A type that is not part of this domain fails every check above and gets null, not an
		// exception.
		return null;
	}
	
	public IProperty createProperty() {
		IProperty element = new PropertyImpl();
		return element;
	}
	public IEvent createEvent() {
		IEvent element = new EventImpl();
		return element;
	}
	public IHazard createHazard() {
		IHazard element = new HazardImpl();
		return element;
	}
	public IResult createResult() {
		IResult element = new ResultImpl();
		return element;
	}
	public IIndicator createIndicator() {
		IIndicator element = new IndicatorImpl();
		return element;
	}
	public IMeasurement createMeasurement() {
		IMeasurement element = new MeasurementImpl();
		return element;
	}
	public ISequence createSequence() {
		ISequence element = new SequenceImpl();
		return element;
	}
	public IBranch createBranch() {
		IBranch element = new BranchImpl();
		return element;
	}
	public ITransition createTransition() {
		ITransition element = new TransitionImpl();
		return element;
	}
	public IYamsresult createYamsresult() {
		IYamsresult element = new YamsresultImpl();
		return element;
	}
	
	
	/**
	 * This field is static, so all instances share it. The first init() call on any instance does
	 * the whole setup, and every later call returns at once.
	 */
	protected static boolean initialized = false;
	
	public void init() {
		if (initialized) {
			return;
		}
		// The flag is set before the setup runs, so a nested call to init() during the setup
		// returns early and does not register the features twice.
		initialized = true;
				
		// Each of these calls sets the type's domain to this instance and adds its lists, element
		// slots and attributes, as TransitionImpl and YamsresultImpl show. All of this runs before
		// the types are added to the domain below.
		YamsresultImpl.init(this);
		PropertyImpl.init(this);
		EventImpl.init(this);
		HazardImpl.init(this);
		ResultImpl.init(this);
		IndicatorImpl.init(this);
		MeasurementImpl.init(this);
		SequenceImpl.init(this);
		BranchImpl.init(this);
		TransitionImpl.init(this);
	
		super.add(IYamsresult.type);
		super.add(IProperty.type);
		super.add(IEvent.type);
		super.add(IHazard.type);
		super.add(IResult.type);
		super.add(IIndicator.type);
		super.add(IMeasurement.type);
		super.add(ISequence.type);
		super.add(IBranch.type);
		super.add(ITransition.type);
	}

	
}
