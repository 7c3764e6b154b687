/*
 * Element type of references, made by ElementTypeImpl.createReferenceType; getTargetTypes is the
 * live list of types a reference may point at.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.model.ImfReference;

public class ImfReferenceTypeImpl<T extends ImfReference> extends ElementTypeImpl<T> implements ImfReferenceType<T> {

	private static final long serialVersionUID = 1L;

	private List<IElementType<?>> targetTypes = new ArrayList<>();

	@Override
	public List<IElementType<?>> getTargetTypes() {
		return targetTypes;
	}

}
