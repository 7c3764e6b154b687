/*
 * An IbeeResource that can also return the set of elements for a key and a value, optionally
 * including subtypes.
 */
package net.prirorix.ibee.core.resource;

import java.util.Set;

import net.prirorix.ibee.core.iml.model.IElement;

public interface HashResource extends IbeeResource {

	Set<IElement> getElements(String key,String value, boolean includeSubtypes);
	
	Set<IElement> getElements(String key,String value);
}
