package net.prirorix.ibee.dita.builder.dom;

import net.prirorix.ibee.dita.items.DitaXRef;
import net.prirorix.ibee.util.file.FileUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaRefDomBuilder extends DitaTextElementDomBuilder<DitaXRef> {

  @Override
  public Node createNode(DitaXRef ditaRef, Node parent) {
    Element node = super.printNode(ditaRef, "a");
    this.appendNodeAndSetBasicProperties(ditaRef, node, parent);
    if (ditaRef.getText() == null && ditaRef.getChildren().size() == 0) {
      // if right now the element has no children (e.g. not
      // a link text, which are tag childs of the link, we set
      // the url as the text of the link
      String url = getUrl(ditaRef);
      node.setTextContent(url);
    }
    return node;
  }

  private String getUrl(DitaXRef ditaRef) {
    String url = null;
    if (writeSingleDocument) {
      url = ditaRef.getHref();
      String id = url.replaceAll("/", "-");
      url = "#" + id;
    } else {
      url = ditaRef.getHref();
      // if this is not an external link, we add .html
      if (ditaRef.getFormat() == null) {
        url = FileUtil.replaceExtension(url, ".html");
        url = UrlCreator.createRelativeUrl(currentPath, url);
      }
    }
    return url;
  }

  @Override
  protected void printAttributes(DitaXRef ditaRef, Element element) {
    super.printAttributes(ditaRef, element);
    String href = null;
    printAttribute(element, "href", ditaRef.getHref());
    printAttribute(element, "format", ditaRef.getFormat());
    String url = getUrl(ditaRef);
    if (writeSingleDocument) {
      href = url;
      printAttribute(element, "href", href);
    } else if (ditaRef.getFormat() == null) {
      // escape the url for use inside a single-quoted javascript string
      String jsUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
      String onclick = "javascript:makeUrl('" + jsUrl + "');";
      printAttribute(element, "onclick", onclick);
      href = "javascript:void(0)";
      printAttribute(element, "href", href);
    } else if (ditaRef.getFormat().equals("js")) {
      href = "javascript:void(0)";
      printAttribute(element, "href", href);
      String onclick = url.replace("javascript:", "");
      printAttribute(element, "onclick", onclick);
    }
  }

}
