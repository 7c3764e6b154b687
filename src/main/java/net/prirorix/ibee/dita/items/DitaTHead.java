/*
 * Table head whose one typed append overload accepts row children.
 */
package net.prirorix.ibee.dita.items;

public class DitaTHead extends DitaElement {

	public void append(DitaRow e) { super.append(e); }
}
