/*
 * Renders a topic reference item as a topicref element, attaches it under the DOM parent and
 * returns it.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaTopicRef;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTopicRefDomBuilder extends ADitaElementDomBuilder<DitaTopicRef> {

	@Override
	public Node createNode(DitaTopicRef dita, Node parent) {
		Element node = printNode(dita, "topicref");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
}
