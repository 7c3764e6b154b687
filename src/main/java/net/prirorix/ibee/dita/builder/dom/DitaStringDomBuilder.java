/*
 * Emits a string item in one of two forms. If the item asks to be kept as an element, it becomes a
 * span; otherwise it becomes a bare DOM text node holding the item's text.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaString;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class DitaStringDomBuilder extends DitaTextElementDomBuilder<DitaString> {

	
	@Override
	public Node createNode(DitaString ditaString, Node parent) {
		Node node = null;
		if (ditaString.isPreserveElement()) {
			node = this.printNode(ditaString, "span");
			this.appendNodeAndSetBasicProperties(ditaString, (Element)node, parent);
		} else {
			String text = ditaString.getText();
			node = this.document.createTextNode(text);
			// The text node is left out only when the DOM parent is itself a Text node and the new
			// node's data is null; in every other case it is appended.
			boolean skip = false;
			if (parent instanceof Text) {
				if (node instanceof Text) {
					if (((Text)node).getData()==null) {
						skip=true;
					}
				}
			}
			if (!skip) {
				this.appendNode(node, parent);				
			}
		}
		return node;
	}
}
