/*
 * Container element with typed append overloads for paragraphs, tables, unordered lists and
 * scripts, each forwarding to the inherited append.
 */
package net.prirorix.ibee.dita.items;

public class DitaConBody extends DitaElement {

  public void append(DitaP e) { super.append(e); }
  public void append(DitaTable e) { super.append(e); }
  public void append(DitaUl e) { super.append(e); }
  public void append(DitaScript e) { super.append(e); }
}
