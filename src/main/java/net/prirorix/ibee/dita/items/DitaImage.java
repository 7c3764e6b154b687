package net.prirorix.ibee.dita.items;

/**
 * An image. Width and height are read from the attributes "width" and "height".
 *
 */
public class DitaImage extends DitaElement {

  private String href;

  public void setHref(String value) { this.href = value; }
  public String getHref() { return this.href; }

  public String getWidth() { return getAttribute("width"); }
  public String getHeight() { return getAttribute("height"); }
}
