/*
 * A namespaced element whose element type narrows to a component type; its namespace can be
 * renamed.
 */
package net.prirorix.ibee.core.iml.model;

import net.prirorix.ibee.core.iml.domain.ImfComponentType;

public interface ImfComponent extends IElement, INamespace {

	public ImfComponentType<? extends ImfComponent> giGetElementType();

	public void renameNamespace(String ns, boolean refresh);
	
}
