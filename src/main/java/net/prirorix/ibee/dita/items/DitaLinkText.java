/*
 * Text element holding the visible text of a link, with string children.
 */
package net.prirorix.ibee.dita.items;

public class DitaLinkText extends DitaTextElement {

  @Override
  public void append(DitaString e) { super.append(e); }
}
