/*
 * Builds an HTML script element for a script item and attaches it under the DOM parent. Its body
 * is then filled with the item's script text, and printAttributes adds a JavaScript type after the
 * inherited attributes.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaScript;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaScriptDomBuilder extends ADitaElementDomBuilder<DitaScript> {

	@Override
	public Node createNode(DitaScript dita, Node parent) {
		Element node = this.printNode(dita, "script");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		String scriptContent = dita.getScriptAsText();
		node.setTextContent(scriptContent);
		return node;
	}

	@Override
	protected void printAttributes(DitaScript dita, Element element) {
		super.printAttributes(dita, element);
		super.printAttribute(element, "type", "text/javascript");
	}
}
