/*
 * Renders a table-of-contents item as a toc element, attaches it under the DOM parent and returns
 * it.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaToc;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTableOfContentDomBuilder extends ADitaElementDomBuilder<DitaToc> {

	@Override
	public Node createNode(DitaToc dita, Node parent) {
		Element node = printNode(dita, "toc");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
}
