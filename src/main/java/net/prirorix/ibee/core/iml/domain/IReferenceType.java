/*
 * Element type extended with a list of the element types it references.
 */
package net.prirorix.ibee.core.iml.domain;

import java.util.List;

public interface IReferenceType extends IElementType {

	public List<IElementType> getReferenceTypes();
	
}
