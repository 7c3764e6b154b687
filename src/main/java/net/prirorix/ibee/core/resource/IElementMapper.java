/*
 * Maps a source element to an element within a target IbeeResource.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.iml.model.IElement;

public interface IElementMapper {

	public IElement map(IElement source,IbeeResource targetModel);
}
