/*
 * Table body that holds rows and returns them filtered by the row type.
 */
package net.prirorix.ibee.dita.items;

import java.util.List;

public class DitaTBody extends DitaElement {

	public void append(DitaRow e) { super.append(e); }

	public List<DitaRow> getRows() {
	  return super.getChildren(DitaRow.class);
  }
}
