/*
 * Builds the output for a topic item in one of three ways, chosen from its item parent and the
 * single-document flag. A root topic, which has no item parent, becomes an html element with a
 * head and a body, and the body is returned. A nested topic written as separate documents becomes
 * a div that links to its own HTML file. A nested topic in single-document mode creates no node,
 * and null is returned.
 */
package net.prirorix.ibee.dita.builder.dom;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.util.file.FileUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DitaTopicDomBuilder extends DitaSectionDomBuilder<DitaTopic> {

  /**
   * Stylesheet and script paths for the root page's head; each one is made relative to
   * currentPath. A setter may store null, and createHeader allows for that.
   */
  private List<String> cssFiles = new ArrayList<>();
  private List<String> jsFiles = new ArrayList<>();

  public void setCssFiles(List<String> cssFiles) {
    this.cssFiles = cssFiles;
  }

  public void setJsFiles(List<String> jsFiles) {
    this.jsFiles = jsFiles;
  }

  public List<String> getCssFiles() {
    return cssFiles;
  }

  public List<String> getJsFiles() {
    return jsFiles;
  }

  @Override
  public Node createNode(DitaTopic dita, Node parent) {
    Element nodeToAppend = null;
    if (this.isExternalTopic()) {
      nodeToAppend = linkExternalTopic(dita);
      this.appendNodeAndSetBasicProperties(dita, nodeToAppend, parent);
    } else if (this.isRootTopic()) {
      nodeToAppend = createDocumentBody(dita, parent);
    }
    return nodeToAppend;
  }

  private boolean isExternalTopic() {
    if (isRootTopic() || writeSingleDocument()) {
      return false;
    }
    return true;
  }

  private boolean isRootTopic() {
    if (ditaParent == null) {
      return true;
    }
    return false;
  }

  private Element linkExternalTopic(DitaTopic dita) {
    Element nodeToAppend = document.createElement("div");
    nodeToAppend.setAttribute("class", "topic");

    Element anchor = document.createElement("a");
    nodeToAppend.appendChild(anchor);
    String url = dita.getUrl();
    // The link points at the topic's HTML output. The extension is swapped for .html, and the path
    // is made relative to the current page, so a page at a/page.html adds one ../.
    url = FileUtil.replaceExtension(url, ".html");
    url = UrlCreator.createRelativeUrl(currentPath, url);
    UrlCreator.createExternalUrl(anchor, url);

    return nodeToAppend;
  }

  private Element createDocumentBody(DitaTopic dita, Node parent) {
    // The head is built before html is attached to the parent. Then the body is attached under
    // html and returned in place of html.
    Element node = printNode(dita, "html");
    createHeader(node);
    this.appendNodeAndSetBasicProperties(dita, node, parent);
    Element nodeToAppend = createBody(node);
    this.appendNodeAndSetBasicProperties(dita, nodeToAppend, node);
    return nodeToAppend;
  }

  private void createHeader(Element node) {
    Element head = document.createElement("head");
    node.appendChild(head);
    Element charsetMeta = document.createElement("meta");
    head.appendChild(charsetMeta);
    charsetMeta.setAttribute("charset", "UTF-8");
    List<String> cssFiles = getCssFiles();
    if (cssFiles != null) {
      for (String cssFile : cssFiles) {
        Element link = document.createElement("link");
        link.setAttribute("rel", "stylesheet");
        link.setAttribute("type", "text/css");
        String cssUrl = UrlCreator.createRelativeUrl(currentPath, cssFile);
        link.setAttribute("href", cssUrl);
        head.appendChild(link);
      }
    }
    List<String> jsFiles = getJsFiles();
    if (jsFiles != null) {
      for (String jsFile : jsFiles) {
        Element script = document.createElement("script");
        script.setAttribute("type", "text/javascript");
        // Gives the script element text so that it is not empty, even though its code loads from
        // src.
        script.setTextContent("_");
        String jsUrl = UrlCreator.createRelativeUrl(currentPath, jsFile);
        script.setAttribute("src", jsUrl);
        head.appendChild(script);
      }
    }
  }

  private Element createBody(Element parent) {
    Element body = document.createElement("body");
    parent.appendChild(body);
    return body;
  }

  @Override
  protected void printAttributes(DitaTopic dita, Element element) {
    super.printAttributes(dita, element);
    // Slashes in the id become dashes, and everything from the first dot after the last slash is
    // dropped. So topics/intro.v2.dita gives topics-intro, and a URL without a dot keeps its full
    // text.
    String id = extractId(dita.getUrl());
    super.printAttribute(element, "id", id);
  }

  private String extractId(String url) {
    int index = url.indexOf(".", url.lastIndexOf("/") + 1);
    if (index >= 0) {
      url = url.substring(0, index);
    }
    url = url.replaceAll("/", "-");
    return url;
  }

}
