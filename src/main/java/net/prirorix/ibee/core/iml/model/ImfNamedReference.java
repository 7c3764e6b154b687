/*
 * A reference that also has a name; it adds no members.
 */
package net.prirorix.ibee.core.iml.model;

public interface ImfNamedReference extends ImfReference, ImfNamedElement {
	
}
