/*
 * A reference element that forwards reading and writing its namespace, resolving its target (with
 * or without a context) and setting its target to a ReferenceDelegate wrapping this element. Its
 * type accessor narrows the inherited element type to a reference type.
 */
package net.prirorix.ibee.core.iml.model.impl;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.iml.model.delegate.ReferenceDelegate;

public class ImfReferenceImpl extends ElementImpl implements ImfReference {

	public ImfReferenceImpl(){
		super();
	}
	
	public ImfReferenceImpl(IElementType<?> eType){
		super(eType);
	}
	
	/**
	 * Each call builds a new ReferenceDelegate around this element, and this class caches nothing
	 * between calls.
	 */
	ReferenceDelegate impl() {
		return new ReferenceDelegate(this);
	}

	@Override
	public ImfReferenceType<? extends ImfReference> giGetElementType() {
		return (ImfReferenceType<? extends ImfReference>) super.giGetElementType();
	}

	@Override
	public String getNamespace() {
		return impl().getNamespace();
	}

	@Override
	public void setNamespace(String ns) {
		impl().setNamespace(ns);
	}

	@Override
	public IElement resolve() {
		return impl().resolve();
	}

	@Override
	public IElement resolve(IContext context) {
		return impl().resolve(context);
	}

	@Override
	public void setTarget(IElement target) {
		impl().setTarget(target);
	}

}
