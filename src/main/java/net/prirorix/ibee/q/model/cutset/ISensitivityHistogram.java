/*
 * Declares the sensitivity-histogram element, whose content is an ordered list of bins under the
 * feature "bins"; bins can be created or added at the end or at a given index, listed, removed and
 * cleared, with the add methods returning the histogram so calls can chain.
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.model.IElement;

public interface ISensitivityHistogram extends IElement {

	public static final IElementType<ISensitivityHistogram> type = ElementTypeImpl.create("sensitivityHistogram");

	public static final IOrderedListFeature<IBin> binsFeature = new OrderedListFeatureImpl<IBin>("bins");

	public IBin createBin();
	public IBin createBin(int index);
	public ISensitivityHistogram addBin(IBin bin);
	public ISensitivityHistogram addBin(IBin bin, int index);
	public List<IBin> getBins();
	public void removeBin(IBin bin);
	public void clearBins();

}
