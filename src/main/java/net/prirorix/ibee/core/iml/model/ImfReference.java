/*
 * A namespaced element that resolves to a target element, with or without a context, and whose
 * target can be set directly.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.iml.domain.ImfReferenceType;

public interface ImfReference extends IElement, INamespace {

	IElement resolve();

	IElement resolve(IContext ctx);

	void setTarget(IElement target);

	public ImfReferenceType<? extends ImfReference> giGetElementType();

}
