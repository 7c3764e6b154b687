/*
 * A slot holding at most one element for a feature; it can be read, optionally with a define flag,
 * set, unset or checked with isSet.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.IElementFeature;

public interface IElementHandle<T extends IElement> extends IContent {

	public T getElement();
	
	T getElement(boolean define);

	public void setElement(T newelem);
	
	/**
	 * Reset the element (unset)
	 */
	void unset();

	public IElementFeature<T> getFeature();

	public boolean isSet();
}
