/*
 * A feature holding at most one element of one of the permitted types.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IElementFeature<T extends IElement> extends IFeature {

	IElementType<T> getElementType();

	List<IElementType<? extends T>> getTypes();

	boolean isContainment();

	boolean isAutoCreate();

	boolean isGlobal();

	boolean isReference();

}
