/*
 * A reference whose no-argument resolve always yields null.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.model.impl.ImfReferenceImpl;

public class NullReference extends ImfReferenceImpl {
	@Override
	public IElement resolve() {
		return null;
	}
}
