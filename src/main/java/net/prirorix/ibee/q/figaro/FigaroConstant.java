/*
 * Stores a constant as a name and an expression, and writes it as one statement ending in a
 * semicolon through FigaroElement's append.
 */
package net.prirorix.ibee.q.figaro;

public class FigaroConstant extends FigaroElement {

	private String name;
	private String expression;
	
	public FigaroConstant(String name, String expression) {
		super();
		this.name = name;
		this.expression = expression;
	}

	public FigaroConstant(String name, String expression, boolean bdcCode) {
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
		// Example: name "k" and expression "3" give "k = 3;" by default and "k 3;" when bdcCode is
		// set; null fields are written as the text "null".
		String txt = name+(bdcCode?" ":" = ")+expression+";";
		append(txt, indent, buf);
	}
	
}
