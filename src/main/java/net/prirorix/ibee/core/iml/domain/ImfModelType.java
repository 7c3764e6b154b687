/*
 * Element type of models (the named components at the root of a resource).
 */
package net.prirorix.ibee.core.iml.domain;

import net.prirorix.ibee.core.iml.model.ImfModel;

public interface ImfModelType<T extends ImfModel> extends ImfComponentType<T> {

}
