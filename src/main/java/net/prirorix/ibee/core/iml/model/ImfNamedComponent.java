/*
 * Joins component and named element; rename takes a copy flag and returns a named component.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.ImfComponentType;

public interface ImfNamedComponent extends ImfComponent, ImfNamedElement {

	public ImfComponentType<? extends ImfNamedComponent> giGetElementType();
	
	public ImfNamedComponent rename(String name, boolean copy);
}
