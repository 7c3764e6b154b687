package net.prirorix.ibee.dita.items;

/**
 * The title of a topic, section or table. The level selects the heading (h1..h6).
 *
 */
public class DitaTitle extends DitaTextElement {

  private int level;

  public int getLevel() {
    return this.level;
  }

  public void setLevel(int level) {
    this.level = level;
  }
}
