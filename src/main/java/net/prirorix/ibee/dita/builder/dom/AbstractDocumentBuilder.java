/*
 * Walks a tree of DITA items depth-first. A subclass turns each item into an output node of type T
 * through createNode, and the node it returns becomes the parent for that item's children. A null
 * result means the item made no node of its own, so its children go into the current parent.
 * Unless a single document is written, topics below the root get their node, but their children
 * are not visited.
 */
package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.core.log.LogableAndMonitored;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaTopic;

public abstract class AbstractDocumentBuilder<T> extends LogableAndMonitored {

  protected boolean writeSingleDocument = false;

  public void writeSingleDocument(boolean writeSingleDocument) {
    this.writeSingleDocument = writeSingleDocument;
  }

  public boolean writeSingleDocument() {
    return this.writeSingleDocument;
  }

  protected boolean isTopicElement(DitaElement ditaElement) {
    return ditaElement instanceof DitaTopic;
  }

  protected abstract <U extends DitaElement> T createNode(U element, DitaElement previousDocument, T previousNode);

  public void create(DitaElement element) {
    create(element, null, null);
  }

  public void create(DitaElement element, T parentNode) {
    create(element, null, parentNode);
  }

  /**
   * previousDitaElement is the DITA parent of element and is null only for the starting item,
   * which is how the root topic is recognised.
   */
  protected final void create(DitaElement element, DitaElement previousDitaElement, T parentNode) {
    T xmlNode = createNode(element, previousDitaElement, parentNode);
    if (xmlNode == null) {
      xmlNode = parentNode;
    }
    if (isExternalTopic(element, previousDitaElement)) {
      return;
    }
    for (DitaElement ditaChild : element.getChildren()) {
      // here the parenNode for the new element would
      // be the created node of the element
      create(ditaChild, element, xmlNode);
    }
  }

  protected boolean isExternalTopic(DitaElement element, DitaElement previousDocument) {
    if (element instanceof DitaTopic && !isRootTopic(element, previousDocument) && !writeSingleDocument()) {
      return true;
    }
    return false;
  }

  private boolean isRootTopic(DitaElement element, DitaElement previousDocument) {
    if (element instanceof DitaTopic && previousDocument == null) {
      return true;
    }
    return false;
  }
}
