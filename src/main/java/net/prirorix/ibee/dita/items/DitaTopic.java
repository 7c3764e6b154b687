/*
 * Section subtype that stores its url as the url attribute and can also hold scripts and related
 * links.
 */
package net.prirorix.ibee.dita.items;

public class DitaTopic extends DitaSection {

  public DitaTopic(String url) {
    super.addAttribute("url", url);
  }

  public void append(DitaScript e) { super.append(e);}
  public void append(DitaRelatedLinks e) { super.append(e);}

  public String getUrl() {
    return getAttribute("url");
  }
}
