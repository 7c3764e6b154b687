/*
 * Reference type made by ElementTypeImpl.createBasicReferenceType. An id-based one resolves its
 * references by the target component's id, the other kind by the target's key attributes.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import net.prirorix.ibee.core.iml.domain.IBasicReferenceType;
import net.prirorix.ibee.core.iml.model.ImfReference;

public class ImfBasicReferenceTypeImpl<T extends ImfReference> extends ImfReferenceTypeImpl<T> implements IBasicReferenceType<T> {

	private static final long serialVersionUID = 1L;

	private boolean idBased;

	public ImfBasicReferenceTypeImpl(boolean idBased) {
		this.idBased = idBased;
	}

	public boolean isIdBasedReference() {
		return idBased;
	}

}
