/*
 * Holds a name and an expression and writes them as one statement ending in a semicolon; the
 * expression can be replaced after construction.
 */
package net.prirorix.ibee.q.figaro;

public class FigaroInteraction extends FigaroElement {

	private String name;
	private String expression;
	
	public FigaroInteraction(String name, String expression) {
		super();
		this.name = name;
		this.expression = expression;
	}

	public FigaroInteraction(String name, String expression, boolean bdcCode) {
		super();
		this.name = name;
		this.expression = expression;
		setBdcCode(bdcCode);
	}

	/**
	 * The new expression only shows up in text that writeln produces after this call.
	 */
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
		// Example: "a" and "b" give "a = b;", or "a b;" with bdcCode set.
		String txt = this.name + (bdcCode?" ":" = ") +this.expression + ";"; 
		append(txt, indent, buf);
	}
	
}
