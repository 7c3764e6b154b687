/*
 * Renders a title item and chooses the element from the item's parent, as set by the document
 * builder. Under a topic no element is made, under a table a caption is made, and otherwise the
 * tag comes from getTitleTag. Every title element that is made also gets class "title".
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTitle;
import net.prirorix.ibee.dita.items.DitaTopic;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTitleDomBuilder extends DitaTextElementDomBuilder<DitaTitle> {

	@Override
	public Node createNode(DitaTitle dita, Node parent) {
		String titleTag = getTitleTag(dita);
		Element node = null;
		// The choice reads ditaParent, which is the item's parent, not the DOM parent that was
		// passed in.
		if (ditaParent instanceof DitaTopic) {
			// the title of a topic produces no node
		} else if (ditaParent instanceof DitaTable) {
			node = printNode(dita, "caption");
		} else if (ditaParent instanceof DitaSection) {
			node = printNode(dita, titleTag);
		} else {
			node = printNode(dita, titleTag);
		}
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}
	
	@Override
	protected void printAttributes(DitaTitle element, Element node) {
		super.printAttributes(element, node);
		super.printAttribute(node, "class", "title");
	}
}
