package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.IFeature;

/**
 * Interface for different variants
 */
public interface IVariant {

	/**
	 * Provides a value of a feature of an element that fits to the variants
	 * based on any criteria
	 * 
	 * @param elem
	 *            element for which the feature value is to choose
	 * @param feat
	 *            feature for which the value is to choose
	 * @return a value fitting to the given feature
	 */
	Object getValue(IElement elem, IFeature feat);
}
