/*
 * Maps a DITA related-links item to a related-links element with its attributes, appended under
 * the parent, or under the document when the parent is null.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaRelatedLinks;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaRelatedLinksDomBuilder extends ADitaElementDomBuilder<DitaRelatedLinks> {

	@Override
	public Node createNode(DitaRelatedLinks dita, Node parent) {
		Element node = this.printNode(dita, "related-links");
        this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

}
