/*
 * Renders a short description as an HTML p element and attaches it under the DOM parent. Its text
 * comes from the text-element printNode it inherits.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaShortDesc;
import net.prirorix.ibee.dita.items.DitaTopic;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaShortDescBuilder extends DitaTextElementDomBuilder<DitaShortDesc> {

	@Override
	public Node createNode(DitaShortDesc dita, Node parent) {
		Element node = null;
		if (parent instanceof DitaTopic) {
			node = null;
		} else {
			node = this.printNode(dita, "p");
		}
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
}
