/*
 * Adds a name, kept in the nameFeature attribute, to the generic reference element. The class is
 * abstract, so concrete reference kinds build on it.
 */
package net.prirorix.ibee.core.iml.model.impl;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.model.ImfNamedReference;

public abstract class ImfNamedReferenceImpl extends ImfReferenceImpl implements ImfNamedReference {

	public ImfNamedReferenceImpl() {
	}

	public ImfNamedReferenceImpl(IElementType<?> eType) {
		super(eType);
	}

	@Override
	public String getName() {
        return giGetAttribute(nameFeature);
    }

	@Override
	public ImfNamedReference setName(String name) {
		giSetAttribute(nameFeature, name);
		return this;
	}

}
