/*
 * Keeps an ordered list of attribute assignments and chooses an element's attribute value from
 * them. getValue handles only attribute features: it turns the feature into a pattern through
 * ContextUtil and pairs it with the element's name attribute, then scans the list for it. Any
 * other feature gives null.
 */
package net.prirorix.ibee.core.iml.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IFeature;
import net.prirorix.ibee.core.resource.AttributeAssignment;
import net.prirorix.ibee.core.resource.ContextUtil;

public class Variant implements Serializable, IVariant {

	private static final long serialVersionUID = 1L;

	private List<AttributeAssignment> attributeAssignments = new ArrayList<AttributeAssignment>();

	@Override
	public Object getValue(IElement element, IFeature feature) {
		if (feature instanceof IAttributeFeature) {
			String objectNameToMatch = "";
			// Only element types with a "name" attribute feature supply a name; for the others
			// objectNameToMatch keeps its initial value.
			if (element.giGetElementType().hasAttributeFeature("name")) {
				objectNameToMatch = element.giGetAttribute("name");
			}

			String attributeNameToMatch = ContextUtil.getPatternFromAttributeFeature((IAttributeFeature) feature);
			return this.getAttributeValue(attributeNameToMatch, objectNameToMatch);
		}
		return null;
	}

	/**
	 * Returns the backing list itself, so changes made through it affect later lookups.
	 */
	public List<AttributeAssignment> getAttributeAssignments() {
		return attributeAssignments;
	}

	public void addAttributeAssignement(AttributeAssignment assignment) {
		attributeAssignments.add(assignment);
	}

	public String getAttributeValue(String attributeName, String objectName) {
		String result = null;
		// Every assignment is checked and a later match overwrites an earlier one. With A then B
		// both applying, B's value is returned, and null is returned when none applies.
		for (AttributeAssignment assignment : attributeAssignments) {
			if (assignment.applies(attributeName, objectName))
				result = assignment.getValue();
		}
		return result;
	}

}
