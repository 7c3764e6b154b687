/*
 * Maps a DITA paragraph to p, or to div when it has any child other than a string, cross reference
 * or image.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaP;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaPDomBuilder extends DitaTextElementDomBuilder<DitaP> {

	@Override
	public Node createNode(DitaP dita, Node parent) {
		Element node = null;
		if(this.containsComplicatedContent(dita)) {
			node = this.printNode(dita, "div");			
		} else {
			node = this.printNode(dita, "p");
		}
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

}
