/*
 * Concrete base of the generated element classes: an AElementImpl that knows its element type.
 */
package net.prirorix.ibee.core.iml.model.impl;

import net.prirorix.ibee.core.iml.domain.IElementType;

public class ElementImpl extends AElementImpl {

	private static final long serialVersionUID = 1L;

	private IElementType<?> elementType;

	public ElementImpl() {
	}

	public ElementImpl(IElementType<?> elementType) {
		this.elementType = elementType;
	}

	@Override
	public synchronized IElementType<?> giGetElementType() {
		return elementType;
	}

}
