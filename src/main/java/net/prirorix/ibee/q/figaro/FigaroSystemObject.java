/*
 * Holds a name and a type and writes them as one "OBJET_SYSTEME name EST_UN type;" line.
 */
package net.prirorix.ibee.q.figaro;

public class FigaroSystemObject extends FigaroElement {

	private String name;
	private String type;
	
	public FigaroSystemObject(String name, String type) {
		super();
		this.name = name;
		this.type = type;
	}

	@Override
	public void writeln(int indent, StringBuffer buf) {
		append("OBJET_SYSTEME "+name+" EST_UN "+type+";", indent, buf);
	}
	
}
