/*
 * Renders a table head item as an HTML thead element and attaches it under the given DOM parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaTHead;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTHeadDomBuilder extends ADitaElementDomBuilder<DitaTHead> {

	@Override
	public Node createNode(DitaTHead dita, Node parent) {
		Element node = printNode(dita, "thead");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
}
