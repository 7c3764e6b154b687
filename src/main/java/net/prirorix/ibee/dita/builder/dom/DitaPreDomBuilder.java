/*
 * Maps a DITA preformatted item to a pre element that carries its attributes and appends it under
 * the given parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaPre;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaPreDomBuilder extends DitaTextElementDomBuilder<DitaPre> {

	@Override
	public Node createNode(DitaPre dita, Node parent) {
		Element node = this.printNode(dita, "pre");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

}
