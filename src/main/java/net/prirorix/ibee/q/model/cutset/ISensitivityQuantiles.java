/*
 * Declares the sensitivity-quantiles element with the same ordered "bins" list and bin operations
 * as the histogram interface; its bins feature is a separate constant instance, and its add
 * methods return ISensitivityQuantiles so calls can chain.
 */
package net.prirorix.ibee.q.model.cutset;

import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.domain.impl.OrderedListFeatureImpl;
import net.prirorix.ibee.core.iml.model.IElement;

public interface ISensitivityQuantiles extends IElement {

	public static final IElementType<ISensitivityQuantiles> type = ElementTypeImpl.create("sensitivityQuantiles");

	public static final IOrderedListFeature<IBin> binsFeature = new OrderedListFeatureImpl<IBin>("bins");
		
	public IBin createBin();
	public IBin createBin(int index);
	public ISensitivityQuantiles addBin(IBin bin);
	public ISensitivityQuantiles addBin(IBin bin, int index);
	public List<IBin> getBins();
	public void removeBin(IBin bin);
	public void clearBins();

}
