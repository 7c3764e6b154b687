/*
 * Turns a PythonFile model into Python source text: imports first, then module variables, then
 * child classes, functions and blocks, all appended to one PythonBuf. readFile only returns that
 * buffer. writeFile also writes a "class X: pass" stub for every class before the full
 * definitions, then saves the text in baseFolder. Class and function bodies are written between
 * enter and leave calls on the buffer, so nested content stays inside its parent.
 */
package net.prirorix.ibee.genpython;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import net.prirorix.ibee.util.file.FileUtil;

public class PythonWriter {

	/**
	 * Renders the file into a buffer
	 * 
	 * @param file
	 * @param baseFolder
	 */
	public PythonBuf readFile(PythonFile file, File baseFolder) {

		// A new buffer is made for each call, so text from earlier renders never carries over.
		PythonBuf buf = new PythonBuf();
		for (PythonImport imp : file.getImports()) {
			writeImport(imp, buf);
		}
		for (PythonVariable var : file.getVariables()) {
			writeVariable(var, buf);
		}
		// The three checks are separate ifs, and a child of any other type writes nothing.
		for (PythonObject obj : file.getChildren()) {
			if (obj instanceof PythonClass) {
				writeClass((PythonClass) obj, buf);
			}
			if (obj instanceof PythonFunction) {
				writeFunction((PythonFunction) obj, buf);
			}
			if (obj instanceof PythonBlock) {
				writeBlock((PythonBlock) obj, buf);
			}
		}
		return buf;
	}

	/**
	 * Write file
	 * 
	 * @param file
	 * @param baseFolder
	 */
	public void writeFile(PythonFile file, File baseFolder) throws IOException {

		PythonBuf buf = new PythonBuf();
		for (PythonImport imp : file.getImports()) {
			writeImport(imp, buf);
		}
		for (PythonVariable var : file.getVariables()) {
			writeVariable(var, buf);
		}
		// Stubs come first, so each class name already exists when a later definition names it as
		// a base, whatever the order of the children.
		for (PythonObject obj : file.getChildren()) {
			if (obj instanceof PythonClass) {
				writeForwardDeclarationClass((PythonClass) obj, buf);
			}
		}
		for (PythonObject obj : file.getChildren()) {
			if (obj instanceof PythonClass) {
				writeClass((PythonClass) obj, buf);
			}
			if (obj instanceof PythonFunction) {
				writeFunction((PythonFunction) obj, buf);
			}
			if (obj instanceof PythonBlock) {
				writeBlock((PythonBlock) obj, buf);
			}
		}
		// Only the last path element of the file name is kept, so output always lands directly in
		// baseFolder.
		String filename = FileUtil.replaceExtension(
				new File(file.getName()).getName(), "py");
		try (OutputStream out = FileUtil.openOutputStream(new File(baseFolder,
				filename));) {
			// getBytes uses the platform default charset.
			out.write(buf.getText().getBytes());
		}
	}

	/**
	 * Write import
	 * 
	 * @param imp
	 * @param buf
	 */
	private void writeImport(PythonImport imp, PythonBuf buf) {
		// For example, package "os", class "path" and alias "p" give "from os import path as p;".
		String packName = imp.getPackageName();
		if (packName != null && packName.length() > 0) {
			buf.write("from " + packName + " ");
		}
		String name = imp.getClazzName();
		if (name != null && name.length() > 0) {
			buf.write("import " + name);
		}
		String alias = imp.getAlias();
		if (alias != null && alias.length() > 0) {
			buf.write(" as " + alias);
		}
		// End of instruction
		buf.writeln(";");
	}

	/**
	 * Write class
	 * 
	 * @param clazz
	 * @param buf
	 */
	private void writeClass(PythonClass clazz, PythonBuf buf) {
		// header
		buf.write("class " + clazz.getName());
		boolean first = true;
		// Parentheses appear only when there is at least one base, so bases A and B give "class
		// C(A,B):".
		if(clazz.getInheritations().size() > 0) {
			buf.write("(");
		}
		for (PythonClass parentClazz : clazz.getInheritations()) {
			if (first) {
				first = false;
			} else {
				buf.write(",");
			}
			buf.write(parentClazz.getName());
		}
		if(clazz.getInheritations().size() > 0) {
			buf.write(")");
		}

		// body
		buf.writeln(":").enter();

		// The doc is written after enter, so it sits inside the class body.
		clazz.writeDoc(buf);

		for (PythonVariable var : clazz.getVariables()) {
			writeVariable(var, buf);
		}
		for (PythonFunction fct : clazz.getFunctions()) {
			writeFunction(fct, buf);
		}
		buf.leave();
	}

	/**
	 * Write class forward declarations.
	 * 
	 * @param clazz
	 * @param buf
	 */
	private void writeForwardDeclarationClass(PythonClass clazz, PythonBuf buf) {
		// header
		buf.writeln("class " + clazz.getName() + ": pass");

	}

	/**
	 * Write block
	 * 
	 * @param block
	 * @param buf
	 */
	private void writeBlock(PythonBlock block, PythonBuf buf) {

		buf.writeln(block.buf);

	}

	/**
	 * Writes a function
	 * 
	 * @param fct
	 * @param buf
	 */
	private void writeFunction(PythonFunction fct, PythonBuf buf) {
		// signature header
		if (fct.isStatic()) {
			// The decorator goes on its own line above the def.
			buf.writeln("@staticmethod");
		}
		String fctName = "";

		// For example, parameters self and x give "def f(self, x):".
		fctName += "def " + fct.getName() + "(";
		boolean first = true;
		for (PythonParameter par : fct.getParameter()) {
			if (first) {
				first = false;
			} else {
				fctName += ", ";
			}
			fctName += par.getName();
		}
		fctName += "):";
		buf.writeln(fctName);

		buf.enter();
		fct.writeDoc(buf);
		// function body
		buf.writeln(fct.buf);

		buf.leave();
	}

	/**
	 * Write variable
	 * 
	 * @param var
	 * @param buf
	 */
	private void writeVariable(PythonVariable var, PythonBuf buf) {
		// A variable without a value is written as "name = None".
		buf.writeln(var.getName() + " = " + (var.getValue() != null ? var.getValue() : "None"));
		// The variable's doc follows its assignment line.
		var.writeDoc(buf);		
	}
}
