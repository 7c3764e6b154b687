/*
 * Element type of models, made by ElementTypeImpl.createModelType.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import net.prirorix.ibee.core.iml.domain.ImfModelType;
import net.prirorix.ibee.core.iml.model.ImfModel;

/**
 * Extends the component type, so every model type is also an ImfComponentType; the body adds
 * nothing but the serial version.
 */
public class ImfModelTypeImpl<T extends ImfModel> extends ImfComponentTypeImpl<T> implements ImfModelType<T> {

	private static final long serialVersionUID = 1L;

}
