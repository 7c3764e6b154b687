/*
 * Base of named components. rename can make the references to the component follow the new name.
 */
package net.prirorix.ibee.core.iml.model.impl;

import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.ImfComponentType;
import net.prirorix.ibee.core.iml.model.ImfComponent;
import net.prirorix.ibee.core.iml.model.ImfNamedComponent;
import net.prirorix.ibee.core.iml.model.ImfReference;
import net.prirorix.ibee.core.resource.IbeeResource;

public abstract class ImfNamedComponentImpl extends ImfComponentImpl implements ImfNamedComponent {

	private static final long serialVersionUID = 1L;

	public ImfNamedComponentImpl() {
	}

	public ImfNamedComponentImpl(IElementType<? extends ImfComponent> type) {
		super(type);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ImfComponentType<? extends ImfNamedComponent> giGetElementType() {
		// The cast is unchecked; it holds only if the element was built with a type of named
		// components.
		return (ImfComponentType<? extends ImfNamedComponent>) super.giGetElementType();
	}

	@Override
	public String getName() {
		// The name is the nameFeature attribute, read through giGetAttribute like any other
		// attribute.
		return giGetAttribute(nameFeature);
	}

	@Override
	public ImfNamedComponent setName(String name) {
		giSetAttribute(nameFeature, name);
		return this;
	}

	@Override
	public ImfNamedComponent rename(String newName, boolean renameReferences) {
		// References are gathered before setName and rewritten after it, so setTarget copies the
		// new key values into each; one pointing at "a" holds "b" after rename("b", true).
		Collection<ImfReference> refsToRename = null;
		if (renameReferences) {
			IbeeResource resource = giGetResource();
			// With no resource there is nothing to look up, so only the name changes.
			if (resource != null) {
				refsToRename = resource.getReferences(this);
			}
		}
		setName(newName);
		if (refsToRename != null) {
			refsToRename.forEach(ref -> ref.setTarget(this));
		}
		return this;
	}

}
