/*
 * Models one generated module: a base name, its imports, its top-level variables and an ordered
 * collection of children (classes, functions and blocks). getClasses and getFunctions ask that
 * collection for the elements of one type. Classes are looked up by exact name and can be created
 * on demand. updateIncludes scans text for word tokens and adds matching imports from the
 * program-wide map in PythonProgram, so that map has to be filled before it is called.
 */
package net.prirorix.ibee.genpython;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.core.util.Selection;
import net.prirorix.ibee.util.file.FileUtil;

public class PythonFile {

	private String name;
	private List<PythonImport> imports = new ArrayList<>();
	private Selection<PythonObject> children = new Selection<>();
	private List<PythonVariable> variables = new ArrayList<>();	

	public PythonFile(String name) {
		setName(name);
	}

	public void setName(String name) {
		// PythonProgram.getFile applies the same replaceExtension(name, null) call to its lookup
		// names, so stored and searched names are changed alike.
		name = FileUtil.replaceExtension(name, null);
		this.name  = name;
	}

	public String getName() {
		return name;
	}

	public PythonClass addClass(PythonClass clazz) {
		children.add(clazz);
		return clazz;
	}

	/**
	 * Unlike getClass with create set, neither addClass overload links the class back to this
	 * file.
	 */
	public void addClass(String name, String doc) {
		PythonClass clazz = new PythonClass(name, doc);
		children.add(clazz);
	}
	
	public List<PythonClass> getClasses() {
		return children.getElements(PythonClass.class);
	}

	public PythonClass getClass(String name) {
		return getClass(name, false);
	}
	
	public List<PythonObject> getChildren() {
		return children.getElements();
	}

	public PythonBlock addBlock(PythonBlock block) {
		children.add(block);
		return block;
	}
	
	public PythonBlock addBlock(String content) {
		PythonBlock block = new PythonBlock();
		// The whole content goes into the new block as one writeln at indent level 0.
		block.writeln(content);
		return addBlock(block);
	}
	
	public PythonClass getClass(String name, boolean create) {
		List<PythonClass> list = children.getElements(PythonClass.class);
		for (PythonClass next : list) {
			// The first class whose name matches exactly, with case counted, is returned.
			if (next.getName().equals(name)) {
				return next;
			}
		}
		if (create) {
			PythonClass clazz = new PythonClass(name);
			children.add(clazz);
			// Only classes created here get their file link set.
			clazz.setFile(this);
			return clazz;
		}
		return null;
	}

	public void addImport(PythonImport pythonImport) {
		// PythonImport has no equals override, so this rejects only the same instance; the String
		// overload below compares fields to avoid duplicates.
		if (!imports.contains(pythonImport)) {
			imports.add(pythonImport);
		}
	}

	/**
	 * An import with the same class, package and alias that is already stored is returned
	 * instead of adding another.
	 */
	public PythonImport addImport(String name, String basePackage, String alias) {
		for (PythonImport next : imports) {
			if (Objects.equals(next.getClazzName(), name) && Objects.equals(next.getPackageName(), basePackage)
					&& Objects.equals(next.getAlias(), alias)) {
				return next;
			}
		}
		PythonImport pythonImport = new PythonImport();
		pythonImport.setPackageName(basePackage);
		pythonImport.setClazzName(name);
		pythonImport.setAlias(alias);
		addImport(pythonImport);
		return pythonImport;
	}
	
	public PythonImport getImportFromAlias(String alias) {
		for (PythonImport next : imports) {
			String nextAlias = next.getAlias();
			if (nextAlias.equals(alias)) {
				return next;
			}
		}

		return null;
	}

	public List<PythonImport> getImports() {
		return imports;
	}

	/**
	 * Stores the given list itself, so later addImport calls add to the caller's list.
	 */
	public void setImports(List<PythonImport> imports) {
		this.imports = imports;
	}

	public void addFunction(PythonFunction fct) {
		children.add(fct);
	}

	public List<PythonFunction> getFunctions() {
		return children.getElements(PythonFunction.class);
	}	

	/**
	 * File-level variables are kept apart from the children, so getChildren never returns them.
	 */
	public void addVariable(PythonVariable variable) {
		variables.add(variable);
	}

	public void addVariable(String name, String value, Boolean isStatic, String doc) {
		PythonVariable variable = new PythonVariable(name, isStatic, doc);
		variable.setValue(value);
		variables.add(variable);
	}

	public List<PythonVariable> getVariables() {
		return variables;
	}

	public void updateIncludes(String content) {

		if(content == null) return;

		HashMap<String, PythonImport> includeMap = PythonProgram.getIncludeMap();

		Pattern pattern = Pattern.compile("\\w+");
		Matcher matcher = pattern.matcher(content);

		int indexEnd = 0;

		// find(int) searches from indexEnd, which moves past each match, so each word is visited
		// once. For "x = _Foo.bar()" the tokens are x, _Foo and bar, since \w includes the
		// underscore.
		while(matcher.find(indexEnd)){

			indexEnd = matcher.end();

			String key = content.substring(matcher.start(), matcher.end()).trim();

			if( includeMap.containsKey(key))
			{
				PythonImport imp = includeMap.get(key);
				// The map hands out one object per alias and addImport drops a repeated instance,
				// so several mentions of a word still add one import.
				this.addImport(imp);
			}

		}

	}

}
