/*
 * Maps a DITA alt item to an alt element that carries its attributes and appends it under the
 * given parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaAlt;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaAltDomBuilder extends DitaTextElementDomBuilder<DitaAlt> {

	@Override
	public Node createNode(DitaAlt dita, Node parent) {
		Element node = this.printNode(dita, "alt");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

}
