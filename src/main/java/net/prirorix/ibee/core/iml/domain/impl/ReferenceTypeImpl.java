/*
 * Implements the reference type by holding its target element types in a mutable list that starts
 * empty.
 */
package net.prirorix.ibee.core.iml.domain.impl;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IReferenceType;

public class ReferenceTypeImpl extends ElementTypeImpl implements IReferenceType {

	List<IElementType> targetTypes = new ArrayList<IElementType>();
	
	@Override
	public List<IElementType> getReferenceTypes() {
		// Returns the live list, so callers add target types by modifying it directly.
		return targetTypes;
	}

}
