/*
 * Maps a DITA newline item to a br element that carries its attributes and appends it under the
 * given parent.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaNl;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaBrDomBuilder extends DitaTextElementDomBuilder<DitaNl> {

  @Override
  public Node createNode(DitaNl dita, Node parent) {
    Element node = printNode(dita, "br");
    appendNodeAndSetBasicProperties(dita, node, parent);
    return node;
  }

}
