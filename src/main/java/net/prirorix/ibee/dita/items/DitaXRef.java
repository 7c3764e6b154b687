/*
 * Cross-reference text element that keeps its href and format in fields, not attributes, and takes
 * link text or image children.
 */
package net.prirorix.ibee.dita.items;

public class DitaXRef extends DitaTextElement {

  /**
   * Until set, getHref returns an empty string while getFormat returns null.
   */
  private String href = "";
  private String format;

  public void append(DitaLinkText e) { super.append(e); }
  public void append(DitaImage e) { super.append(e); }

  public void setFormat(String format) { this.format = format; }
  public void setHref(String value) { this.href = value;}
  public String getHref() { return this.href; }
  public String getFormat() { return this.format; }
}
