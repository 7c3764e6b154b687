/*
 * Element type of components.
 */
package net.prirorix.ibee.core.iml.domain;

import net.prirorix.ibee.core.iml.model.ImfComponent;

/**
 * Adds no members of its own.
 */
public interface ImfComponentType<T extends ImfComponent> extends IElementType<T> {

}
