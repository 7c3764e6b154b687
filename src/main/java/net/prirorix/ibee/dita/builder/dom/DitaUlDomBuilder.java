/*
 * Renders an unordered list item as an HTML ul element and attaches it under the given DOM parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaUl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaUlDomBuilder extends ADitaElementDomBuilder<DitaUl> {

	@Override
	public Node createNode(DitaUl dita, Node parent) {
		Element node = printNode(dita, "ul");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
}
