/*
 * Both supertypes declare giGetElementType with different return types, so it is redeclared here
 * with a type that satisfies both.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.ImfComponentType;

/**
 * base interface for Imf components having both a long id as well
 * as a string name.
 */
public interface ImfNamedIdComponent extends ImfNamedComponent, ImfIdComponent {

	public ImfComponentType<? extends ImfNamedIdComponent> giGetElementType();
		
}
