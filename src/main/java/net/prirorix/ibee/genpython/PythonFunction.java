/*
 * Models a function or method: a name kept in its own field, a static flag, a return type and an
 * ordered parameter list. getName and setName use that own field, so the name held by the base
 * item stays as it was given to the constructor. writeDoc turns the doc text, the parameter docs
 * and the return type into docstring text.
 */
package net.prirorix.ibee.genpython;

import java.util.ArrayList;
import java.util.List;

public class PythonFunction extends PythonObject {

	/**
	 * Shadows the base item's name; the no-argument constructor leaves it null.
	 */
	private String name;
	private Boolean isStatic = false;
	protected String returnType;
	
	
	private List<PythonParameter> parameter = new ArrayList<>();

	public PythonFunction() {
		super("", "");
	}
	
	public PythonFunction(String name) {
		super(name, "");
		this.name = name;
	}

	public PythonFunction(String name, String returnType) {
		super(name, "");
		this.name = name;
		this.returnType = returnType;
	}

	public PythonFunction(String name, String returnType, String doc) {
		super(name, doc);
		this.name = name;
		this.returnType = returnType;
	}

	public PythonFunction(String name, String returnType, boolean isStatic) {
		super(name, "");
		this.name = name;
		this.returnType = returnType;
		this.isStatic = isStatic;
	}

	public PythonFunction(String name, String returnType, boolean isStatic, String doc) {
		super(name, doc);
		this.name = name;
		this.returnType = returnType;
		this.isStatic = isStatic;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public void setStatic(Boolean isStatic) {
		this.isStatic = isStatic;
	}

	public Boolean isStatic() {
		return isStatic;
	}

	public void addParameter(PythonParameter par) {
		parameter.add(par);
	}

	public List<PythonParameter> getParameter() {
		return parameter;
	}

	public void writeDoc(PythonBuf buf) {
		String doc = "";

		doc = getDoc().trim();
		if (doc.length()>0) {
			doc = doc.substring(0,1).toUpperCase()+  doc.substring(1,doc.length());
			if (!doc.endsWith(".")) {
				doc = doc + ".";
			}
			doc = doc + "\n";
			// The second newline puts a blank line between the summary and the :param lines.
			doc = doc + "\n";
		}

		// Parameter a with doc "count" gives ":param a: count"; a parameter named self, in any
		// case, is skipped.
		for (PythonParameter param : getParameter()) {
			if (!param.mName.equalsIgnoreCase("self")) {
				doc = doc + ":param " + param.mName + ": " + param.mDoc + "\n";
			}
		}

		// A null, empty or "void" return type adds no return line.
		if (returnType != null && !returnType.equals("void") && !returnType.equals("")) {
			doc = doc + ":return: " + returnType + "\n";
		}
		// Skipped only when there is no doc, no parameter other than self and no return type.
		if (!doc.trim().equals("")) {
			writeDoc(buf, doc);
		}
	}
}
