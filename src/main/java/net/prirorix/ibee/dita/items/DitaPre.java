/*
 * Preformatted text element accepting nested preformatted blocks and cross-references as children.
 */
package net.prirorix.ibee.dita.items;

public class DitaPre extends DitaTextElement {

  public void append(DitaPre e) { super.append(e); }
  public void append(DitaXRef e) {super.append(e);}
}
