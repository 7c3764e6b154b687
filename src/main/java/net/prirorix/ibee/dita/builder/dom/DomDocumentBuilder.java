/*
 * Converts a tree of items into a W3C DOM document. buildTopicDocument starts a fresh document
 * with a topic doctype and passes the root to the inherited create method. For each item,
 * createNode gets a builder from a factory that holds the document, single-document flag, current
 * path, stylesheets and scripts. The document must be set before createNode runs, because each
 * factory receives it.
 */
package net.prirorix.ibee.dita.builder.dom;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Node;

public class DomDocumentBuilder extends AbstractDocumentBuilder<Node> {
  protected Document document;
  
  private List<String> cssFiles = new ArrayList<>();
  private List<String> jsFiles = new ArrayList<>();
  
  /**
   * Path of the page being written, which builders use to compute relative links. The empty
   * default adds no ../ prefix.
   */
  protected String currentUrl="";

  public void setCssFiles(List<String> cssFiles) {
    this.cssFiles = cssFiles;
  }

  public void setJsFiles(List<String> jsFiles) {
    this.jsFiles = jsFiles;
  }

  public void setCurrentPath(String currentUrl) {
    this.currentUrl = currentUrl;
  }

  public Document buildTopicDocument(DitaTopic root) {
    // Any document given to setDocument is replaced here.
    this.document = XmlUtil.createNewDocument();
    appendDocType("topic", "-//OASIS//DTD DITA Topic//EN", "../../dtd/technicalContent/dtd/topic.dtd");
    create(root, null, null);
    return this.document;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  private void appendDocType(String type, String desc, String dtd) {
    DOMImplementation domImpl = this.document.getImplementation();
    DocumentType doctype = domImpl.createDocumentType(type, desc, dtd);
    document.appendChild(doctype);
  }

  public DitaElementDomBuilderFactory createBuilderFactory() {
    // A new factory is set up on every call, so a change made through a setter applies from the
    // next item on.
    DitaElementDomBuilderFactory builderFactory = DitaElementDomBuilderFactory.createInstance();
    builderFactory.setDocument(this.document);
    builderFactory.writeSingleDocument(writeSingleDocument);
    builderFactory.setCurrentPath(currentUrl);
    builderFactory.setCssFiles(cssFiles);
    builderFactory.setJsFiles(jsFiles);
    return builderFactory;
  }
  
  @Override
	protected <T extends DitaElement> Node createNode(T element, DitaElement parentItem, Node parentNode) {
	// Each topic is logged, checked for cancellation and counted as one unit of progress.
	if(element instanceof DitaTopic) {
		log("word document builder:writing topic '"+((DitaTopic) element).getTitle()+"', file "+((DitaTopic) element).getUrl(), LogLevel.INFO);
		interruptIfCancelled();
		worked(1);
	}
	Node node = null;
	ADitaElementDomBuilder<T> builder = createBuilderFactory().getDitaElementBuilder(element);
	if (builder!=null) {
		// Set before createNode, because the title and topic builders branch on the item's parent.
		builder.setDitaParent(parentItem);
		node = builder.createNode(element, parentNode);
	} else {
		// An item with no builder produces no node, and null is returned.
		debug("Ignore "+element.getClass().getSimpleName());
	}
	return node;
  }

}
