/*
 * Factory for every element type in this model; the static instance is a YamsresultDomainImpl. The
 * generic create(IElementType) stands beside one typed create method per interface.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.result.impl.YamsresultDomainImpl;

public interface IYamsresultDomain extends IDomain {

	public static final IYamsresultDomain instance = new YamsresultDomainImpl();

	public IBranch createBranch();

	public IEvent createEvent();

	public IHazard createHazard();

	public IIndicator createIndicator();

	public IMeasurement createMeasurement();

	public IProperty createProperty();

	public IResult createResult();

	public ISequence createSequence();

	public ITransition createTransition();

	public IYamsresult createYamsresult();

	@Override
	public IElement create(IElementType type);

}
