/*
 * Accumulates generated source text line by line, putting indentation and, if enabled, a
 * line-number prefix at the start of each line. enter and leave change the indent level that later
 * writes use, and writeln can copy another buffer's text in at that level.
 */
package net.prirorix.ibee.genpython;

public class PythonBuf {

	private StringBuffer buf = new StringBuffer();
	private int lineNr = 1;
	private boolean showLineNumbers = false;
	private boolean beginOfLine = true;
	private int nrSpaces = 4;
	private int currentIndent = 0;
	
	public PythonBuf setIndentNrSpaces(int nrSpaces) {
		this.nrSpaces = nrSpaces;
		return this;
	}
	
	/**
	 * Clears the text and the line count, but keeps the indent level, the spacing and the
	 * line-number setting.
	 */
	public PythonBuf reset() {
		buf = new StringBuffer();
		lineNr = 1;
		beginOfLine = true;
		return this;
	}
	
	public void showLineNumbers(boolean value) {
		showLineNumbers = value;
	}
	
	public String getText() {
		return buf.toString();
	}
	
	public PythonBuf nl() {
		// The newline is written with indent 0, so a blank line gets no trailing spaces, though it
		// still gets a number prefix when numbering is on.
		write("\n", 0);
		lineNr++;
		beginOfLine = true;
		return this;
	}
	
	public PythonBuf write(String line) {
		write(line, currentIndent);
		return this;
	}
	
	private PythonBuf write(String line, int indent) {
		// Only the first write on a line gets the number prefix and the indentation.
		if (beginOfLine && showLineNumbers) {
			buf.append(lineNr + ": ");
		}
		// The indent width is level times spaces, e.g. level 2 with 4 spaces per level gives 8
		// spaces.
		for (int i = 0; beginOfLine && i < indent * nrSpaces; i++) {
			buf.append(" ");
		}
		beginOfLine = false;
		buf.append(line);
		return this;
	}
	
	public PythonBuf writeln(PythonBuf buf) {
		// Each line of the other buffer is rewritten at this buffer's current indent. Because
		// split drops trailing empty strings, the extra nl below leaves one blank line after the
		// copied block.
		String[] lines = buf.getText().split("\n");
		for (String line : lines) {
			writeln(line);
		}
		nl();
		return this;
	}
	
	public PythonBuf writeln(String line) {
		writeln(line, currentIndent);
		return this;
	}
	
	private PythonBuf writeln(String line, int indent) {
		write(line, indent);
		nl();
		return this;
	}
	
	public PythonBuf enter() {
		currentIndent++;
		return this;
	}
	
	public PythonBuf leave() {
		currentIndent--;
		return this;
	}
	
	
}
