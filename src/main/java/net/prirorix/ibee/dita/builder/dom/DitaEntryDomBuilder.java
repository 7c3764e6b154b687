/*
 * Maps a DITA table entry to a th cell inside a table head and to a td cell elsewhere, adding
 * span, separator and column name attributes to the common ones.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaEntry;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaEntryDomBuilder extends DitaTextElementDomBuilder<DitaEntry> {

	@Override
	public Node createNode(DitaEntry ditaEntry, Node parent) {
		Element node = null;
		// parent is the row, so the row's own parent decides the tag; parent must already be
		// attached to a node.
		if (parent.getParentNode().getNodeName().equals("thead")) {
			node = this.printNode(ditaEntry, "th");
		} else {
			node = this.printNode(ditaEntry, "td");
		}
		this.appendNodeAndSetBasicProperties(ditaEntry, node, parent);
		return node;
	}
	
	@Override
	protected void printAttributes(DitaEntry ditaEntry, Element element) {
		super.printAttributes(ditaEntry, element);
		// A span of 1 is the default and is not written; a span of 3, for example, gives
		// colspan="3".
		if (ditaEntry.getColSpan() != 1) {
			printAttribute(element, "colspan", "" + ditaEntry.getColSpan());
		}
		// Separators are written only when turned off, as the value 0.
		if (!ditaEntry.getSeparateCols()) {
			super.printAttribute(element, "colsep", "0");
		}
		if (!ditaEntry.getSeparateRows()) {
			super.printAttribute(element, "rowsep", "0");
		}
		super.printAttribute(element, "colname", ditaEntry.getColName());
	}
}
