/*
 * Table group holding column specs, a head and a body, plus a stored column count. getBody and
 * getHead each return the first child of their type.
 */
package net.prirorix.ibee.dita.items;

public class DitaTGroup extends DitaElement {

	/**
	 * Starts at zero; nothing here derives it from the column specs or rows.
	 */
	private int nrCols;

	public void setNrCols(int nrCols) {
		this.nrCols = nrCols;
	}
	public int getNrCols() {
		return this.nrCols;
	}

	public void append(DitaColSpec e) { super.append(e); }
	public void append(DitaTHead e) { super.append(e); }
	public void append(DitaTBody e) { super.append(e); }
	public DitaTBody getBody() { return super.getFirstChild(DitaTBody.class); }
	public DitaTHead getHead() { return super.getFirstChild(DitaTHead.class); }
}
