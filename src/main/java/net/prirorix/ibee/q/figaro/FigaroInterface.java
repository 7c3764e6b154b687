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
		// bdcCode is never read here, so the separator is always " = " even when the
		// three-argument constructor set the flag: "a" and "b" always give "a = b;".
		String txt = this.name + " = " +this.expression + ";"; 
		append(txt, indent, buf);
	}
	
}
