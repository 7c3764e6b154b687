/*
 * Maps a DITA concept body to a conbody element with its attributes, appended under the parent, or
 * under the document when the parent is null.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaConBody;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaConBodyDomBuilder extends ADitaElementDomBuilder<DitaConBody> {

  @Override
  public Node createNode(DitaConBody dita, Node parent) {
    Element node = this.printNode(dita, "conbody");
    this.appendNodeAndSetBasicProperties(dita, node, parent);
    return node;
  }

}
