/*
 * Table cell that holds text plus cross-references, paragraphs, preformatted blocks and images,
 * along with layout settings: a column span, a column name and two separator flags. The settings
 * are plain stored values that the getters read back.
 */
package net.prirorix.ibee.dita.items;

public class DitaEntry extends DitaTextElement {

  /**
   * Defaults to one column; the setter accepts any int without checking it.
   */
  int colSpan = 1;
  private String colName;

  /**
   * Both separator flags default to true until a setter changes them.
   */
  private boolean separateRows = true;
  private boolean separateCols = true;

  public void append(DitaXRef xRef) {
    super.append(xRef);
  }

  public void append(DitaP p) { super.append(p); }

  public void append(DitaPre pre) {
    super.append(pre);
  }

  public void append(DitaImage e) { super.append(e); }

  public void setColSpan(int colSpan) {
    this.colSpan = colSpan;
  }

  public int getColSpan() {
    return colSpan;
  }

  public void setColName(String colname) {
    this.colName = colname;
  }
  public String getColName() {
    return this.colName;
  }

  public void setSeparateRows(boolean value) { separateRows = value; }

  public boolean getSeparateRows() { return separateRows; }

  public void setSeparateCols(boolean value) { separateCols = value; }

  public boolean getSeparateCols() { return separateCols; }

}
