package net.prirorix.ibee.genpython;

/**
 * A parameter of a function: its name and the doc text written as ":param name: doc".
 */
public class PythonParameter extends PythonAbstractItem {

	public PythonParameter(String name, String doc) {
		super(name, doc);
	}
}
