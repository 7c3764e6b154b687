/*
 * Domain object for the yamsresult model that builds its nine element types and wires up their
 * metadata. The constructor maps each type to a supplier that calls the matching create method,
 * and create(type) looks the type up in that map. init first initializes the IQresultDomain
 * instance and adds it as an inherited domain. It then runs every implementation's static init,
 * adds the types and calls finalizeInit.
 */
package net.prirorix.ibee.q.model.yams.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.prirorix.ibee.core.iml.ImfModelException;
import net.prirorix.ibee.core.iml.domain.Domain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.q.IQresultDomain;
import net.prirorix.ibee.q.model.yams.IBranch;
import net.prirorix.ibee.q.model.yams.IEvent;
import net.prirorix.ibee.q.model.yams.IHazard;
import net.prirorix.ibee.q.model.yams.IIndicator;
import net.prirorix.ibee.q.model.yams.IMeasurement;
import net.prirorix.ibee.q.model.yams.IResult;
import net.prirorix.ibee.q.model.yams.ISequence;
import net.prirorix.ibee.q.model.yams.ITransition;
import net.prirorix.ibee.q.model.yams.IYamsresult;
import net.prirorix.ibee.q.model.yams.IYamsresultDomain;

public class YamsresultDomainImpl extends Domain implements IYamsresultDomain {
	/**
	 * Filled in the constructor and keyed by each type's static type object; create(type) reads
	 * it.
	 */
	protected Map<IElementType<?>, Supplier<IElement>> creators = new HashMap<>();
	/**
	 * Static, so it is shared by every instance: once any instance has run init, init on any other
	 * instance returns at once.
	 */
	protected static boolean initialized = false;

	/**
	 * Rejects abstract types with ImfModelException. A type with no entry in creators yields null
	 * instead of an exception. The cast to T is unchecked and relies on each supplier returning
	 * the implementation for its own key.
	 */
	public <T extends IElement> T create(IElementType<T> type) {
		if(type.isAbstract()) {
			throw new ImfModelException("Cannot create abstract type '"+type.getName()+"'");
		}
		Supplier<IElement> fct = creators.get(type);
		if(fct != null) {
			return (T)fct.get();
		}
		return null;
	}
	
	/**
	 * Returns a new element not attached to any resource; the other create methods below do the
	 * same for their own types.
	 */
	public IBranch createBranch() {
		IBranch element = new BranchImpl();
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

	public IIndicator createIndicator() {
		IIndicator element = new IndicatorImpl();
		return element;
	}

	public IMeasurement createMeasurement() {
		IMeasurement element = new MeasurementImpl();
		return element;
	}

	public IResult createResult() {
		IResult element = new ResultImpl();
		return element;
	}

	public ISequence createSequence() {
		ISequence element = new SequenceImpl();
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

	public synchronized void init() {
		if(initialized) {
			return;
		}
		// The flag is set before the work below, so if a later step throws, further calls still
		// return early without retrying.
		initialized = true;
		// The inherited domain is initialized and attached before this domain's own types are
		// configured.
		IQresultDomain.instance.init();
		super.addInheritedDomain(IQresultDomain.instance);
		YamsresultImpl.init(this);
		EventImpl.init(this);
		HazardImpl.init(this);
		ResultImpl.init(this);
		IndicatorImpl.init(this);
		MeasurementImpl.init(this);
		SequenceImpl.init(this);
		BranchImpl.init(this);
		TransitionImpl.init(this);

		// Types are added only after their static init has configured them, and finalizeInit then
		// closes the set-up.
		super.add(IYamsresult.type);
		super.add(IEvent.type);
		super.add(IHazard.type);
		super.add(IResult.type);
		super.add(IIndicator.type);
		super.add(IMeasurement.type);
		super.add(ISequence.type);
		super.add(IBranch.type);
		super.add(ITransition.type);
		super.finalizeInit();
	}

	public YamsresultDomainImpl() {
		super("yamsresult");
		super.setVersion("");
		// Each lambda calls the public create method on this instance, so a subclass that
		// overrides, say, createEvent also changes what create(IEvent.type) returns.
		creators.put(IYamsresult.type, () -> createYamsresult());
		creators.put(IEvent.type, () -> createEvent());
		creators.put(IHazard.type, () -> createHazard());
		creators.put(IResult.type, () -> createResult());
		creators.put(IIndicator.type, () -> createIndicator());
		creators.put(IMeasurement.type, () -> createMeasurement());
		creators.put(ISequence.type, () -> createSequence());
		creators.put(IBranch.type, () -> createBranch());
		creators.put(ITransition.type, () -> createTransition());
	}
}
