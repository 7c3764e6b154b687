/*
 * A collection of elements bound to one list feature. It adds single elements, returning the added
 * one, and removes, clears, replaces or bulk-adds them.
 */
package net.prirorix.ibee.core.iml.model;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IListFeature;

public interface IListHandle<T extends IElement> extends IContent, Collection<T> {

	public T addElement(T elem);

	public void removeElement(T elem);

	public void clearElements();

	public void setElements(Collection<? extends T> collection);

	public void addElements(Collection<? extends T> elem);

	public Collection<T> getElements();

	public IListFeature<T> getFeature();
}
