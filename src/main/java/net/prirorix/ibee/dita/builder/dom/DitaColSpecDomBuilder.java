/*
 * Maps a DITA column specification to a col element. It adds colname and colwidth to the common
 * attributes, and printAttribute leaves out empty values.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaColSpec;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaColSpecDomBuilder extends ADitaElementDomBuilder<DitaColSpec> {

	@Override
	public Node createNode(DitaColSpec dita, Node parent) {
		Element node = this.printNode(dita, "col");
		this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

	@Override
	protected void printAttributes(DitaColSpec dita, Element element) {
		super.printAttributes(dita, element);
		super.printAttribute(element, "colname", dita.getColName());
		super.printAttribute(element, "colwidth", dita.getWidth());
	}

}
