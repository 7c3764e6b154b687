/*
 * Base builder for items that carry text. Its printNode override gives every element it creates
 * the item's text, and each subclass that calls printNode inherits this.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaTextElement;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTextElementDomBuilder <T extends DitaTextElement> extends ADitaElementDomBuilder<T> {
	
	@Override
	public Node createNode( T dita, Node parent) {
		// With no fixed tag, the item's fully qualified runtime class name is used as the tag
		// name.
		Element node = printNode(dita, dita.getClass().getName());
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

	@Override
	public Element printNode(T dita, String tagName) {
		Element element = super.printNode(dita, tagName);
		printText(dita, element);
		return element;
	}
	
	/**
	 * Null or empty text leaves the element's content untouched.
	 */
	private void printText(T dita, Element element) {
		if (dita.getText()!=null) {
			if (!dita.getText().isEmpty()) {
				element.setTextContent(dita.getText());
			}
		}
	}
}
