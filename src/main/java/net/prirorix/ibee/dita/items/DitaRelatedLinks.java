/*
 * Container that groups link elements through its one typed append overload.
 */
package net.prirorix.ibee.dita.items;

public class DitaRelatedLinks extends DitaElement {

  public void append(DitaLink e) { super.append(e); }
}
