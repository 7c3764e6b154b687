/*
 * Maps a DITA list item to an li element that carries its attributes and appends it under the
 * given parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaLi;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaLiDomBuilder extends DitaTextElementDomBuilder<DitaLi> {

  @Override
  public Node createNode(DitaLi dita, Node parent) {
    Element node = this.printNode(dita, "li");
    this.appendNodeAndSetBasicProperties(dita, node, parent);
    return node;
  }

}
