/*
 * Holds only the name of one event within a cut set.
 */
package net.prirorix.ibee.q.xfta;

public class CsEvent {

	private String name;

	public CsEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
