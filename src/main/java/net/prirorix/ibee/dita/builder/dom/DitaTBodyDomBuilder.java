/*
 * Renders a table body item as an HTML tbody element and attaches it under the given DOM parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaTBody;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTBodyDomBuilder extends ADitaElementDomBuilder<DitaTBody> {

	@Override
	public Node createNode(DitaTBody dita, Node parent) {
		Element node = printNode(dita, "tbody");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
}
