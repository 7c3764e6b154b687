/*
 * Section element that nests paragraphs, sections, topics, topic references, tables, lists and
 * titles. setTitle appends a new title child built by the shared factory, and getTitle reads the
 * first title child back.
 */
package net.prirorix.ibee.dita.items;

public class DitaSection extends DitaElement {

    public void append(DitaP e) { super.append(e); }
    public void append(DitaSection e) { super.append(e);}
    public void append(DitaTopicRef e) { super.append(e);}
    public void append(DitaTopic e) { super.append(e);}
    public void append(DitaTable e) { super.append(e);}
    public void append(DitaUl e) { super.append(e);}
    public void append(DitaTitle e) { super.append(e);}

  /**
   * Besides returning the text, each call adds the title's level and output classes to this
   * section's output classes, so a level 2 title adds Title2. With no title child it returns an
   * empty string and adds nothing.
   */
  public String getTitle() {
    DitaTitle title = super.getFirstChild(DitaTitle.class);
    if (title != null) {
      this.addOutputClass("Title"+title.getLevel());
      for (String outputClass : title.getOutputClasses()) {
        this.addOutputClass(outputClass);
      }
      return title.getText();
    }
    return "";
  }

  /**
   * Appends rather than replaces, so any earlier title child stays in place.
   */
  public void setTitle(String title) {
      DitaTitle e = DitaFactory.getInstance().createTitle();
      e.setText(title);
      append(e);
  }

}
