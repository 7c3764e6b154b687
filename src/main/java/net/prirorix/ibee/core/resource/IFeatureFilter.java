/*
 * An IFilter specialised to IFeature that adds no methods of its own.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.util.misc.IFilter;

public interface IFeatureFilter extends IFilter<IFeature> {

}
