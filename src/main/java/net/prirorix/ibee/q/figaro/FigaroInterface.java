/*
 * Holds a name and an expression that can be replaced, and writes them as a single "name =
 * expression;" statement through FigaroElement's append.
 */
package net.prirorix.ibee.q.figaro;

public class FigaroInterface extends FigaroElement {

	private String name;
	private String expression;
	
	public FigaroInterface(String name, String expression) {
		super();
		this.name = name;
		this.expression = expression;
	}

	public FigaroInterface(String name, String expression, boolean bdcCode) {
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
		// Example: "a" and "b" give "a = b;", or "a b;" with bdcCode set.
		String txt = this.name + (bdcCode?" ":" = ") +this.expression + ";"; 
		append(txt, indent, buf);
	}
	
}
