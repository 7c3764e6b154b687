/*
 * Builds the output for a DITA description item, depending on which DITA parent it has.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaDesc;
import net.prirorix.ibee.dita.items.DitaXRef;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaDescDomBuilder extends DitaTextElementDomBuilder<DitaDesc> {

  @Override
  public Node createNode(DitaDesc dita, Node parent) {
    Element node = null;
    // Under a cross reference, the text becomes the title attribute of the parent element, which
    // must be an Element, and no node is created, so null is returned.
    if (ditaParent instanceof DitaXRef) {
      String title = dita.getText();
      super.printAttribute((Element) parent, "title", title);
    } else {
      node = this.printNode(dita, "div");
    }
    this.appendNodeAndSetBasicProperties(dita, node, parent);
    return node;
  }

}
