/*
 * Turns a table row item into an HTML tr element, attaches it under the given DOM parent and
 * returns it.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaRow;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaRowDomBuilder extends ADitaElementDomBuilder<DitaRow> {

	@Override
	public Node createNode(DitaRow dita, Node parent) {
		Element node = printNode(dita, "tr");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}


}
