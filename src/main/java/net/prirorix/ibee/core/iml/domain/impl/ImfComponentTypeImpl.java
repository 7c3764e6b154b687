/*
 * Element type of components, made by ElementTypeImpl.createComponentType.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.ImfComponent;

/**
 * Adds no members of its own; it narrows T to ImfComponent, and ImfModelTypeImpl extends it to
 * keep the component contract.
 */
public class ImfComponentTypeImpl<T extends ImfComponent> extends ElementTypeImpl<T> implements ImfComponentType<T> {

	private static final long serialVersionUID = 1L;

}
