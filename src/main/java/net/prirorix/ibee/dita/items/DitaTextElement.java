package net.prirorix.ibee.dita.items;

/**
 * A DITA element that carries a text of its own besides its children.
 *
 */
public abstract class DitaTextElement extends DitaElement {

  private String text;

  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void append(DitaString e) { super.append(e); }
}
