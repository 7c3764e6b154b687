/*
 * Adds no members of its own. A block is an object whose inherited line buffer carries free-form
 * code, and its name is empty by default.
 */
package net.prirorix.ibee.genpython;

public class PythonBlock extends PythonObject {

	public PythonBlock() {
		super("");
	}
	
	public PythonBlock(String name) {
		super(name);
	}
	
	public PythonBlock(String name, String doc) {
		super(name, doc);
	}
	
}
