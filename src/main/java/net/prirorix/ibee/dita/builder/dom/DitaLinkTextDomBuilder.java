/*
 * Maps a DITA link text item to a linktext element that carries its attributes and appends it
 * under the given parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaLinkText;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaLinkTextDomBuilder extends DitaTextElementDomBuilder<DitaLinkText> {

	@Override
	public Node createNode(DitaLinkText dita, Node parent) {
		Element node = this.printNode(dita, "linktext");
        this.appendNodeAndSetBasicProperties(dita, node, parent);
        return node;
	}

}
