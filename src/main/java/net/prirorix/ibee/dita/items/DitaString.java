/*
 * Text element for a run of text, with a preserve flag that defaults to false.
 */
package net.prirorix.ibee.dita.items;

public class DitaString extends DitaTextElement {
  private boolean preserveElement;

  public boolean isPreserveElement() {
    return this.preserveElement;
  }

  public void setPreserveElement(boolean preserve) {
    this.preserveElement = preserve;

  }
}
