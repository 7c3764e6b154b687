/*
 * Domain interface that acts as a factory for every element type in the cutset model. It has a
 * typed method for each type plus a generic create that is keyed by type descriptor. The shared
 * instance is the implementation that callers reach through the interface.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.q.model.cutset.impl.CutsetDomainImpl;

public interface ICutsetDomain extends IDomain {

	/**
	 * As an interface constant, one CutsetDomainImpl is built when the interface is initialized
	 * and is then shared by every caller.
	 */
	ICutsetDomain instance = new CutsetDomainImpl();

	/**
	 * Redeclared from IDomain with an unchanged signature; the type parameter ties the returned
	 * element type to the descriptor passed in, so no cast is needed.
	 */
	@Override
	<T extends IElement> T create(IElementType<T> t);

	IBin createBin();

	ICutset createCutset();

	ICutsetModel createCutsetModel();

	ICutsetResult createCutsetResult();

	IEvent createEvent();

	IImportanceFactor createImportanceFactor();

	IImportanceFactorGroup createImportanceFactorGroup();

	IImportanceFactors createImportanceFactors();

	IImportanceResult createImportanceResult();

	ISensitivityFactors createSensitivityFactors();

	ISensitivityHistogram createSensitivityHistogram();

	ISensitivityQuantiles createSensitivityQuantiles();

	ISensitivityResult createSensitivityResult();

	ITopEventResult createTopEventResult();

}
