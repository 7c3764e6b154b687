/*
 * Gives each object its own line buffer and forwards write, nl, enter and leave to it, returning
 * this so calls can be chained. writeDoc instead writes a triple-quoted docstring into whichever
 * buffer is passed in.
 */
package net.prirorix.ibee.genpython;

public class PythonObject extends PythonAbstractItem {

	public PythonObject(String name) {
		super(name, "");
	}
	
	public PythonObject(String name, String doc) {
		super(name, doc);
	}

	public PythonBuf buf = new PythonBuf();
	
	public PythonBuf content() {
		return buf;	
	}
	
	public PythonObject write(String line) {
		buf.write(line);
		return this;
	}

	public PythonObject writeln(String line) {	
		buf.writeln(line);
		return this;
	}
	
	public PythonObject nl() {
		buf.nl();
		return this;
	}
	
	public PythonObject enter() {
		buf.enter();
		return this;
	}
	
	public PythonObject leave() {
		buf.leave();
		return this;
	}
	
	public PythonObject writeDoc(PythonBuf buf, String doc) {
		buf.writeln("\"\"\"");
		// Each doc line, and each quote line, is written at the target buffer's current indent
		// level, and a blank line follows the closing quotes.
		String[] lines = doc.split("\n");
		for (int i = 0; i < lines.length; i++) {
			buf.writeln(lines[i]);
		}
		buf.writeln("\"\"\"");
		buf.writeln("");
		return this;
	}	

	
}
