/*
 * Text element whose append override accepts string children and forwards them unchanged.
 */
package net.prirorix.ibee.dita.items;

public class DitaDesc extends DitaTextElement {

  @Override
  public void append(DitaString e) { super.append(e); }
}
