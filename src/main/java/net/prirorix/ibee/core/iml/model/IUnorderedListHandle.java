/*
 * A list handle that is also a java.util.Set; it adds no members.
 */
package net.prirorix.ibee.core.iml.model;

import java.util.Set;

public interface IUnorderedListHandle<T extends IElement> extends Set<T>, IListHandle<T> {

}
