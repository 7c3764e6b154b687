/*
 * Maps a DITA link item to a link element that carries its attributes and appends it under the
 * given parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaLink;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaLinkDomBuilder extends ADitaElementDomBuilder<DitaLink> {

  @Override
  public Node createNode(DitaLink dita, Node parent) {
    Element node = this.printNode(dita, "link");
    this.appendNodeAndSetBasicProperties(dita, node, parent);
    return node;
  }

}
