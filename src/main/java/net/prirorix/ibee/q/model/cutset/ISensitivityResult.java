/*
 * Declares the sensitivity-result element, which has two single-valued child features, one holding
 * a sensitivity histogram and one holding sensitivity quantiles; each child can be read, set,
 * created or unset, and set and unset return the result so calls can chain.
 */
package net.prirorix.ibee.q.model.cutset;

import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.impl.ElementFeatureImpl;
import net.prirorix.ibee.core.iml.domain.impl.ElementTypeImpl;
import net.prirorix.ibee.core.iml.model.IElement;

public interface ISensitivityResult extends IElement {

	public static final IElementType<ISensitivityResult> type = ElementTypeImpl.create("sensitivityResult");

	public static final IElementFeature<ISensitivityHistogram> sensitivityhistogramFeature = new ElementFeatureImpl<ISensitivityHistogram>("sensitivityHistogram");
	public static final IElementFeature<ISensitivityQuantiles> sensitivityquantilesFeature = new ElementFeatureImpl<ISensitivityQuantiles>("sensitivityQuantiles");
	
	public ISensitivityHistogram getSensitivityHistogram();
	public ISensitivityResult setSensitivityHistogram(ISensitivityHistogram sensitivityhistogram);
	public ISensitivityHistogram createSensitivityHistogram();
	public ISensitivityResult unsetSensitivityHistogram();
	
	public ISensitivityQuantiles getSensitivityQuantiles();
	/**
	 * The setter, creator and unsetter for the quantiles child are spelled with singular Quantile,
	 * while the getter and the feature name use the plural.
	 */
	public ISensitivityResult setSensitivityQuantile(ISensitivityQuantiles sensitivityquantiles);
	public ISensitivityQuantiles createSensitivityQuantile();
	public ISensitivityResult unsetSensitivityQuantile();

	
}
