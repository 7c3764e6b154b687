/*
 * A feature holding many elements of the permitted types; a container list holds components and
 * an ordered list keeps its insertion order.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IListFeature<T extends IElement> extends IFeature {

	List<IElementType<? extends T>> getTypes();

	boolean isContainment();

	boolean isContainer();

	boolean isOrdered();

	boolean isGlobal();

}
