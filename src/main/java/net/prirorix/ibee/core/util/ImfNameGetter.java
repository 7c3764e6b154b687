/*
 * Gives a readable name for an element: its name for a named element, the name of its target for
 * a reference that resolves, else its type name with its id.
 */
package net.prirorix.ibee.core.util;

import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.ImfNamedElement;
import net.prirorix.ibee.core.iml.model.ImfReference;

public class ImfNameGetter {

	public String getName(IElement element) {
		if (element == null) {
			return "";
		}
		if (element instanceof ImfNamedElement) {
			return ((ImfNamedElement) element).getName();
		}
		if (element instanceof ImfReference && element.giGetResource() != null) {
			IElement target = ((ImfReference) element).resolve();
			if (target != null && target != element) {
				return getName(target);
			}
		}
		return element.giGetElementType().getName() + "#" + element.giGetElementId();
	}

}
