/*
 * Base of named elements; the name is the "name" attribute (ImfNamedElement.nameFeature).
 */
package net.prirorix.ibee.core.iml.model.impl;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;

/**
 * Same name accessors as ImfNamedComponentImpl, but it extends ElementImpl rather than
 * ImfComponentImpl, and setName returns IElement.
 */
public abstract class ImfNamedElementImpl extends ElementImpl implements ImfNamedElement {

	private static final long serialVersionUID = 1L;

	public ImfNamedElementImpl() {
	}

	public ImfNamedElementImpl(IElementType<?> type) {
		super(type);
	}

	@Override
	public String getName() {
		return giGetAttribute(nameFeature);
	}

	@Override
	public IElement setName(String name) {
		giSetAttribute(nameFeature, name);
		return this;
	}

}
