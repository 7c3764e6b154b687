/*
 * List item that holds text, string children, cross-references and nested list items.
 */
package net.prirorix.ibee.dita.items;

public class DitaLi extends DitaTextElement {

  public void append(DitaLi e) { super.append(e); }

  @Override
  public void append(DitaString e) {
    super.append(e);
  }

  public void append(DitaXRef e) { super.append(e); }

}
