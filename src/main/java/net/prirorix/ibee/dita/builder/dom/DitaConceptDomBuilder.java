/*
 * Maps a DITA concept to a concept element with its attributes, appended under the parent, or
 * under the document when the parent is null.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaConcept;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaConceptDomBuilder extends ADitaElementDomBuilder<DitaConcept> {

	@Override
	public Node createNode(DitaConcept dita, Node parent) {
		Element node = this.printNode(dita, "concept");
        this.appendNodeAndSetBasicProperties(dita, node, parent);
		return node;
	}

}
