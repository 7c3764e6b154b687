/*
 * Holds one named expression and writes it as a single statement ending in a semicolon, using the
 * indenting append inherited from FigaroElement.
 */
package net.prirorix.ibee.q.figaro;

public class FigaroAttribute extends FigaroElement {

	private String name;
	private String expression;

	public FigaroAttribute(String name, String expression) {
		super();
		this.name = name;
		this.expression = expression;
	}

	public FigaroAttribute(String name, String expression, boolean bdcCode) {
		super();
		this.name = name;
		this.expression = expression;
		setBdcCode(bdcCode);
	}

	public String getName() {
		return name;
	}

	public String getExpression() {
		return expression;
	}

	@Override
	public void writeln(int indent, StringBuffer buf) {
		// Example: name "x" and expression "1" give "x = 1;" by default, and "x 1;" when bdcCode
		// is set; an expression holding newlines is written as several lines, each with the same
		// indent.
		String txt = this.name + (bdcCode?" ":" = ") + this.expression  + ";"; 
		append(txt, indent, buf);
	}
	
}
