/*
 * Renders a table group item as a tgroup element and adds a cols attribute after the inherited
 * attributes.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaTGroup;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTGroupDomBuilder extends ADitaElementDomBuilder<DitaTGroup> {

	@Override
	public Node createNode(DitaTGroup dita, Node parent) {
		Element element = printNode(dita, "tgroup");
		this.appendNodeAndSetBasicProperties(dita, element, parent);
		return element;
	}
	
	@Override
	protected void printAttributes(DitaTGroup group, Element element) {
		super.printAttributes(group, element);
		// String concatenation turns the column count into text, so a group with 3 columns gets
		// cols="3".
		super.printAttribute(element, "cols", ""+group.getNrCols());		
	}
}
