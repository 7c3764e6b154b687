/*
 * Renders a section item, or any subtype of it, as an HTML div and attaches it under the DOM
 * parent. The printAttributes override adds class "section" after the inherited attributes, and
 * the topic builder inherits this.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaSection;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaSectionDomBuilder <T extends DitaSection> extends ADitaElementDomBuilder<T> {
	
	@Override
	public Node createNode( T dita, Node parent) {
		Element node = printNode(dita, "div");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
	
	@Override
	protected void printAttributes(T dita, Element element) {
		super.printAttributes(dita,element);
		super.printAttribute(element, "class", "section");		
	}

}
