/*
 * Link element whose only typed append overload accepts link text children.
 */
package net.prirorix.ibee.dita.items;

public class DitaLink extends DitaElement {

  public void append(DitaLinkText e) { super.append(e); }
}
