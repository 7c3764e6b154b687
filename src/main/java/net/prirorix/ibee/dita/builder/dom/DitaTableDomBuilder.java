/*
 * Renders a table item as an HTML table element. Because it extends the text-element builder, the
 * item's non-empty text also becomes the element's text content.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaTable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTableDomBuilder extends DitaTextElementDomBuilder<DitaTable> {

	@Override
	public Node createNode(DitaTable dita, Node parent) {
		Element node = this.printNode(dita, "table");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
	
	@Override
	protected void printAttributes(DitaTable dita, Element element) {
		super.printAttributes(dita, element);
		// Set directly on the element rather than through printAttribute.
		element.setAttribute("scale","50");
	}
}
