/*
 * Base class for the text elements, with the shared bdcCode flag and an append helper that indents
 * each line and ends it with a newline.
 */
package net.prirorix.ibee.q.figaro;

public abstract class FigaroElement {

	protected boolean bdcCode = false;
	
	public void setBdcCode(boolean bdcCode) {
		this.bdcCode = bdcCode;
	}
	
	private String nl() {
		return "\n";
	}
	
	/**
	 * Depth counts single spaces; a depth of zero or less adds nothing.
	 */
	protected void indent(int depth, StringBuffer buf) {
		for(int i=0;i<depth;i++) {
			buf.append(" ");
		}
	}
	
	protected void append(String text, int indent, StringBuffer buf) {
		// Each line of multi-line text gets the same indent; split drops trailing empty strings,
		// so a trailing newline adds no blank line.
		String[] lines = text.split("\n");
		for(String line : lines) {
			indent(indent,buf);
			buf.append(line);
			buf.append(nl());
		}
	}
	
	public abstract void writeln(int indent, StringBuffer buf);
	
}
