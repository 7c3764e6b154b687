/*
 * Table row holding entries; getEntries returns the children filtered by the entry type.
 */
package net.prirorix.ibee.dita.items;

import java.util.List;

public class DitaRow extends DitaElement {

  public void append(DitaEntry e) { super.append(e); }

  public List<DitaEntry> getEntries() {
    return super.getChildren(DitaEntry.class);
  }
}
