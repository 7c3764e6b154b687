/*
 * A list feature that is always ordered; its handle is an IOrderedListHandle.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IOrderedListFeature;
import net.prirorix.ibee.core.iml.model.IElement;

public class OrderedListFeatureImpl<T extends IElement> extends ListFeatureImpl<T> implements IOrderedListFeature<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Each constructor mirrors one of ListFeatureImpl and lets it handle the name and first type,
	 * then sets ordered after super has run.
	 */
	public OrderedListFeatureImpl() {
		isOrdered(true);
	}

	public OrderedListFeatureImpl(String name) {
		super(name);
		isOrdered(true);
	}

	public OrderedListFeatureImpl(String name, IElementType<T> type) {
		super(name, type);
		isOrdered(true);
	}

}
