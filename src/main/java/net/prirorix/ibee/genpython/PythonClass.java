/*
 * Models one class: its bases, its methods, its variables and the file it belongs to. The
 * addFunction overload that takes a name always puts a self parameter before the given names, and
 * addConstructor goes through the same path under the name __init__. Variables added here get this
 * class as their parent. writeDoc builds the docstring text and passes it to the inherited
 * docstring writer.
 */
package net.prirorix.ibee.genpython;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class model holding its bases, methods and variables. getName returns the name held by the
 * base item, so setName on the base item changes what getName returns.
 */
public class PythonClass extends PythonObject {

	private List<PythonClass> inheritations = new ArrayList<>();
	private List<PythonFunction> functions = new ArrayList<>();
	private List<PythonVariable> variables = new ArrayList<>();
	private PythonFile file;

	public PythonClass(String name) {
		super(name, "");
	}

	public PythonClass(String name, String doc) {
		super(name, doc);
	}

	public void addFunction(PythonFunction fct) {
		functions.add(fct);
	}
	
	public PythonFunction addConstructor(String... parameter) {
		return addFunction("__init__", "", "", parameter);
	}

	public PythonFunction addFunction(String name, String returnType, String doc, String... parameter) {
		PythonFunction fct = new PythonFunction(name, returnType, doc);
		// self is always the first parameter; PythonFunction.writeDoc leaves it out when listing
		// parameters.
		PythonParameter par = new PythonParameter("self", "");
		fct.addParameter(par);
		if (parameter != null) {
			for (String parName : parameter) {
				par = new PythonParameter(parName, "");
				fct.addParameter(par);	
			}
		}
		functions.add(fct);
		return fct;
	}

	public PythonFunction addFunction(String name, String returnType, String doc) {
		// The cast picks the varargs overload with a null array, which the null check there treats
		// as no extra parameters.
		return addFunction(name, returnType, doc, (String[])null);
	}

	public List<PythonFunction> getFunctions() {
		return functions;
	}

	public void addVariable(String name, String value, Boolean isStatic, String doc) {
		PythonVariable variable = new PythonVariable(name, isStatic, doc);
		variable.setValue(value);
		variable.setParent(this);
		variables.add(variable);
	}

	public List<PythonVariable> getVariables() {
		return variables;
	}

	/**
	 * Each call that adds a base makes a new, unrelated class object. A base whose name is already
	 * listed is not added again.
	 */
	public void addInheritation(String name) {
		for (PythonClass base : inheritations) {
			if (Objects.equals(base.getName(), name)) {
				return;
			}
		}
		PythonClass clazz = new PythonClass(name);
		addInheritation(clazz);
	}

	public void addInheritation(PythonClass clazz) {
		// No equals override is shown in this hierarchy, so contains rejects only the same
		// instance; the String overload compares names instead.
		if (!inheritations.contains(clazz)) {
			inheritations.add(clazz);
		}
	}

	public List<PythonClass> getInheritations() {
		return inheritations;
	}

	public boolean inherits(PythonClass clazz) {
		// Bases are searched depth-first by identity. A base built from a name by
		// addInheritation(String) matches only that exact object, not another class with the same
		// name.
		for (PythonClass test : inheritations) {
			if (test == clazz) {
				return true;
			}
			if (test.inherits(clazz)) {
				return true;
			}
		}
		return false;
	}

	public void setFile(PythonFile file) {
		this.file = file;
	}

	public PythonFile getFile() {
		return file;
	}

	public void writeDoc(PythonBuf buf) {
		String doc = "";

		doc = getDoc().trim();
		if (doc.length()>0) {
			// Capitalises the first letter and adds a full stop, e.g. "holds data" becomes "Holds
			// data.".
			doc = doc.substring(0,1).toUpperCase()+  doc.substring(1,doc.length());
			if (!doc.endsWith(".")) {
				doc = doc + ".";
			}
			doc = doc + "\n";
		}
		// The class name always comes first, e.g. name Foo with doc "holds data" gives
		// "Foo.\nHolds data.\n".
		doc = getName()+ ".\n" + doc;
		if (!doc.trim().equals("")) {
			writeDoc(buf, doc);
		}
	}
}
