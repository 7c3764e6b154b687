/*
 * Static helpers for links in generated pages. One adds a ../ prefix for each directory of the
 * current page, and the other makes an anchor open a URL through script.
 */
package net.prirorix.ibee.dita.builder.dom;

import org.w3c.dom.Element;

public class UrlCreator {

  public static String createRelativeUrl(String currentRelativeUrl, String newRelativeUrl) {
    newRelativeUrl = newRelativeUrl.replaceAll("\\\\", "/");
    currentRelativeUrl = currentRelativeUrl.replaceAll("\\\\", "/");
    String[] path = currentRelativeUrl.split("/");
    // Each segment except the last climbs one level, so a/b/page.html gives ../../ before the new
    // URL, and an empty path adds nothing.
    int cnt = path.length - 1;
    String result = "";
    for (int i = 0; i < cnt; i++) {
      result = "../" + result;
    }
    result += newRelativeUrl;
    return result;
  }

  public static void createExternalUrl(Element anchor, String url) {
    // the url is placed inside a single-quoted JavaScript string literal
    String scriptUrl = url.replace("\\", "\\\\").replace("'", "\\'");
    String onclick = "javascript:window.open('" + scriptUrl + "', '_self'); return void(0);";
    anchor.setAttribute("onclick", onclick);
    String href = "javascript:void(0)";
    anchor.setAttribute("href", href);
    anchor.setTextContent(url);
  }

}
