/*
 * Base of component elements. The namespace is the "ns" attribute (IElement.nsFeature) when the
 * type has it, else empty.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.resource.IbeeResource;

public abstract class ImfComponentImpl extends ElementImpl implements ImfComponent {

	private static final long serialVersionUID = 1L;

	public ImfComponentImpl() {
	}

	public ImfComponentImpl(IElementType<?> type) {
		super(type);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImfComponentType<? extends ImfComponent> giGetElementType() {
		return (ImfComponentType<? extends ImfComponent>) super.giGetElementType();
	}

	@Override
	public String getNamespace() {
		if (giGetElementType() == null || !giGetElementType().hasAttributeFeature(nsFeature)) {
			return "";
		}
		return giGetAttribute(nsFeature);
	}

	@Override
	public void setNamespace(String namespace) {
		giSetAttribute(nsFeature, namespace);
	}

	/**
	 * Sets the namespace; with refresh, the references that pointed at this component are made to
	 * point at it again under the new namespace.
	 */
	@Override
	public void renameNamespace(String ns, boolean refresh) {
		Collection<ImfReference> refsToRename = null;
		if (refresh) {
			IbeeResource resource = giGetResource();
			if (resource != null) {
				refsToRename = resource.getReferences(this);
			}
		}
		setNamespace(ns);
		if (refsToRename != null) {
			refsToRename.forEach(ref -> ref.setTarget(this));
		}
	}

}
