/*
 * A list feature whose handle is an ordered list (IOrderedListHandle).
 */
package net.prirorix.ibee.core.iml.domain;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IOrderedListFeature<T extends IElement> extends IListFeature<T> {

}
