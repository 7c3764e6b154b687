/*
 * An unordered list handle of components; toGeneric gives the same container typed with
 * ImfComponent elements.
 */
package net.prirorix.ibee.core.iml.model;

public interface IContainer<T extends ImfComponent> extends IUnorderedListHandle<T> {

	/**
	 * Cast that container to a container of ImfComponent (generic)
	 * We do not inherit from ImfComponent as every component is an IContainer with
	 * T = ImfComponent
	 */
	IContainer<ImfComponent> toGeneric();
	
}
