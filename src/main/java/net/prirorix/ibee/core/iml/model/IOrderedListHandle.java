/*
 * A list handle that is also a java.util.List, adding indexed get and insert-at-position.
 * Redeclaring sort makes List's default sort abstract again, so implementations must supply it.
 */
package net.prirorix.ibee.core.iml.model;

import java.util.Comparator;
import java.util.List;

public interface IOrderedListHandle<T extends IElement> extends List<T>, IListHandle<T> {

	T getElement(
			int i);

	T addElement(
			T elem, int pos);

	/**
	 * Sort this list by a comparator
	 * @param comparator
	 */
	void sort(Comparator<? super T> comparator);
}
