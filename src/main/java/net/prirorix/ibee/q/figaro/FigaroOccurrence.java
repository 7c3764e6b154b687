/*
 * Holds a name and an expression that can be replaced, and writes them as one statement ending in
 * a semicolon, with the separator chosen by bdcCode.
 */
package net.prirorix.ibee.q.figaro;

public class FigaroOccurrence extends FigaroElement {

	private String name;
	private String expression;
	
	public FigaroOccurrence(String name, String expression) {
		super();
		this.name = name;
		this.expression = expression;
	}

	public FigaroOccurrence(String name, String expression, boolean bdcCode) {
		super();
		this.name = name;
		this.expression = expression;
		setBdcCode(bdcCode);
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	@Override
	public void writeln(int indent, StringBuffer buf) {
		// Example: "e" and "f" give "e = f;" by default and "e f;" with bdcCode set.
		String txt = this.name+(bdcCode?" ":" = ")+this.expression+";";
		append(txt, indent, buf);
	}
	
}
