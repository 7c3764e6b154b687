/*
 * Table element holding a title and groups; setTitle appends a factory-built title child, and
 * getFirstGroup returns the first group child.
 */
package net.prirorix.ibee.dita.items;

public class DitaTable extends DitaTextElement {

	public void append(DitaTitle e) { super.append(e); }
	public void setTitle(String title) {
		DitaTitle e = DitaFactory.getInstance().createTitle();
		e.setText(title);
		append(e);
	}
	public void append(DitaTGroup e) { super.append(e); }
	public DitaTGroup getFirstGroup() { return super.getFirstChild(DitaTGroup.class); }
}
