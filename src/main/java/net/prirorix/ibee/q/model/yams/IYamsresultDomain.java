package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.yams.impl.YamsresultDomainImpl;

/**
 * Factory for every element type in this model. The static instance is the shared entry point.
 */
public interface IYamsresultDomain extends IDomain {

	/**
	 * Created when the interface is first initialized and shared by all callers.
	 */
	public static final IYamsresultDomain instance = new YamsresultDomainImpl();

	/**
	 * Creates a element based on the given element type <code>type</code>.
	 * If the type is not supported by the domain, this method returns <code>null</code>.
	 * @param type the type of the element to create.
	 */
	@Override
	public <T extends IElement> T create(IElementType<T> type);

	/**
	 * Creates an element of type Branch.
	 */
	public IBranch createBranch();
	/**
	 * Creates an element of type Transition.
	 */
	public ITransition createTransition();
	/**
	 * Creates an element of type Sequence.
	 */
	public ISequence createSequence();
	/**
	 * Creates an element of type Measurement.
	 */
	public IMeasurement createMeasurement();
	/**
	 * Creates an element of type Event.
	 */
	public IEvent createEvent();
	/**
	 * Creates an element of type Indicator.
	 */
	public IIndicator createIndicator();
	/**
	 * Creates an element of type Yamsresult.
	 */
	public IYamsresult createYamsresult();
	/**
	 * Creates an element of type Result.
	 */
	public IResult createResult();
	/**
	 * Creates an element of type Hazard.
	 */
	public IHazard createHazard();

}
