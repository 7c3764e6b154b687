/*
 * The list handle of a container feature (isContainer): an unordered set of components.
 */
package net.prirorix.ibee.core.iml.model.impl;

import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IContainer;
import net.prirorix.ibee.core.iml.model.ImfComponent;

public class ContainerImpl<T extends ImfComponent> extends UnorderedListHandleImpl<T> implements IContainer<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Adds no behaviour beyond UnorderedListHandleImpl; the class itself only narrows T to
	 * ImfComponent.
	 */
	public ContainerImpl(AElementImpl parent, IListFeature<T> feature) {
		super(parent, feature);
	}

	@SuppressWarnings("unchecked")
	@Override
	public IContainer<ImfComponent> toGeneric() {
		// Casts through the wildcard type because IContainer<T> does not convert to
		// IContainer<ImfComponent> directly; the same object is returned.
		return (IContainer<ImfComponent>) (IContainer<?>) this;
	}

}
