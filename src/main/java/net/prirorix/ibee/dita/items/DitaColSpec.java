package net.prirorix.ibee.dita.items;

/**
 * The specification of a table column, read from the attributes "colname" and "colwidth".
 *
 */
public class DitaColSpec extends DitaElement {

  public String getColName() { return getAttribute("colname"); }
  public String getWidth() { return getAttribute("colwidth"); }
}
