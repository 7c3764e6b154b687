package net.prirorix.ibee.genpython;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.util.file.FileUtil;

/**
 * Line-based scanner that collects imports, class headers and class body lines from Python files,
 * then resolves wildcard imports and base classes once all files are read.
 */
public class PythonProgramScanner {

	/**
	 * Python program
	 */
	private PythonProgram program = new PythonProgram();
	/**
	 * Base class names of each scanned class
	 */
	private Map<PythonClass, List<String>> inheritations = new HashMap<PythonClass, List<String>>();
	/**
	 * Current file to be analyzed
	 */
	private PythonFile currentFile;
	/**
	 * Current class
	 */
	private PythonClass currentClass;
	/**
	 * Current line number
	 */
	private int currentLineNr;
	/**
	 * Current line of the current file to be analyzed
	 */
	private String currentLine;

	/**
	 * Scans the given directory for python files and returns the program
	 * 
	 * @param bdcDir
	 * @return the scanned program
	 * @throws IOException
	 *             Something goes wrong during scanning of a file
	 */
	public PythonProgram scanDir(String bdcDir) throws IOException {
		// Every file ending in .py is read recursively; the last argument is passed as a prefix
		// ending in the separator, so returned paths are taken as relative to bdcDir.
		List<String> files = FileUtil.readFiles(bdcDir, true,
				"\\.py$", bdcDir + File.separator);
		for (String file : files) {
			scan(file);
		}
		// Post-processing runs only after all files are scanned, because wildcard imports and base
		// classes may refer to files scanned later.
		postProcessing();
		return program;
	}

	/**
	 * Scans the given python program
	 * 
	 * @param bdcFile
	 * @return the scanned program
	 * @throws IOException
	 *             Something goes wrong during scanning of the file
	 */
	public PythonProgram scanFile(String bdcFile) throws IOException {
		scan(bdcFile);
		postProcessing();
		return program;
	}

	/**
	 * Scans the given file
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	private void scan(String filePath) throws IOException {
		// reference files
		String name = FileUtil.extractFileName(filePath);
		String dir = FileUtil.extractFileDir(filePath);
		// The file is keyed by its bare name, so two files with the same name in different
		// directories map to one PythonFile.
		PythonFile file = program.getFile(name, true);
		currentFile = file;
		
		BufferedReader reader = new BufferedReader(new FileReader(dir
				+ File.separator + name));
		try {

		// analyze file
		currentLineNr = 0;
		// Class context is reset per file so lines of a new file are never appended to a class of
		// the previous file.
		currentClass = null;
		while ((currentLine = reader.readLine()) != null) {
			currentLineNr++;
			// trim
			currentLine = currentLine.trim();

			// Lines are trimmed first, so indentation is lost and a class body ends only when
			// another class line starts; top-level code after a class is still cached into it.
			if (currentLine.equals("") || currentLine.startsWith("#")) {
				continue;
			}

			// Only a first word equal to the keyword counts, so "imports = 1" is not scanned as an
			// import.
			String firstWord = currentLine.split("\\s+")[0];
			if (firstWord.equals("import")) {
				// cache import
				scanImport(currentLine);
			}

			if (firstWord.equals("from")) {
				// cache import
				scanImport2(currentLine);
			}

			// The trailing space keeps names like "classes" from opening a class.
			if (currentLine.startsWith("class ")) {
				// create class
				currentClass = scanClass(currentLine);
			}

			// cache code
			if (currentClass == null) {
				continue;
			}
			// The class header line itself is cached as the first body line.
			currentClass.buf.writeln(currentLine);

		}
		} finally {
			reader.close();
		}
	}

	/**
	 * Scans an import
	 * 
	 * @param line
	 */
	private void scanImport(String line) throws IOException {
		String[] args = line.trim().split("\\s+"); // split on white space
		// A bare "import" has no package name and would make args[1] out of bounds.
		if (args.length <= 1) {
			LogUtil.log("Corrupt import '" + line + "',...skip line",
					LogLevel.ERROR);
			return;
		}
		String packageName = args[1];

		String clazzName = null;
		PythonImport pythonImport = new PythonImport();
		currentFile.addImport(pythonImport);
		pythonImport.setPackageName(packageName);
		pythonImport.setClazzName(clazzName);
		// Without "as", the alias equals the package name, so later lookups by alias find the
		// package.
		pythonImport.setAlias(packageName);
		// Only the first alias is taken; "import a, b" keeps "a," with its comma as the package
		// name.
		if (args.length >= 4) {
			// import package as alias
			if (!args[2].equals("as")) {
				LogUtil.log("Corrupt import '" + line + "'", LogLevel.ERROR);
			}
			String alias = args[3];
			pythonImport.setAlias(alias);
		}
	}

	/**
	 * Scans an import
	 * 
	 * @param line
	 */
	private void scanImport2(String line) throws IOException {
		// from string import ConfigParser
		String[] args = line.trim().split("\\s+"); // split on white space
		// "from p import" with no name gives fewer than four tokens and is skipped.
		if (args.length < 4) {
			LogUtil.log("Corrupt import '" + line + "',...skip line",
					LogLevel.ERROR);
			return;
		}
		// A malformed keyword is only logged; the import is still recorded.
		if (!args[2].equals("import")) {
			LogUtil.log("Corrupt import '" + line + "'", LogLevel.ERROR);
		}
		String packageName = args[1];

		String clazzName = args[3];
		// A "*" import is kept as is here and expanded in developImports once all files are known.
		boolean asterisk = clazzName.equals("*");
		PythonImport pythonImport = new PythonImport();
		currentFile.addImport(pythonImport);
		pythonImport.setPackageName(packageName);
		pythonImport.setClazzName(clazzName);
		pythonImport.setAlias(clazzName);
		// Needs six tokens, e.g. "from p import C as D"; with exactly five the alias stays the
		// class name.
		if (args.length > 5) {
			// from package import class as alias
			if (!args[4].equals("as")) {
				LogUtil.log("Corrupt import '" + line + "'", LogLevel.ERROR);
			}
			String alias = args[5];
			pythonImport.setAlias(alias);
		}

	}

	/**
	 * Scans the class
	 * 
	 * @param line
	 * @throws IOException
	 */
	private PythonClass scanClass(String line) throws IOException {
		// parse class name
		String className = extractClassName(line);

		// parse base classes
		List<String> args = extractArguments(line);

		// create internal class and cache it
		PythonClass clazz = currentFile.getClass(className, true);
		// A class declared twice in one file overwrites the earlier base list.
		inheritations.put(clazz, args);

		return clazz;
	}

	// ---------------------------------------------------------------------------

	/**
	 * Postprocessing
	 */
	private void postProcessing() {
		developImports();
		determineInheritations();
	}

	/**
	 * Expands wildcard imports into one import per class of the imported file
	 */
	private void developImports() {
		// Möglich Optimierung: einzelne Klassen importieren anstatt alle
		for (PythonFile file : new ArrayList<PythonFile>(program.getFiles())) {
			List<PythonImport> newImports = new ArrayList<PythonImport>();
			for (PythonImport pImport : file.getImports()) {
				if (pImport.getClazzName() != null
						&& pImport.getClazzName().equals("*")) {
					// wildcard import
					PythonFile importedFile = program.getFile(pImport
							.getPackageName());
					// If the wildcard target was not scanned, the import is dropped from the file,
					// not kept.
					if (importedFile != null) {
						// For "from p import *" where p has classes A and B, two imports p.A and
						// p.B replace it.
						for (PythonClass importedClazz : new ArrayList<PythonClass>(
								importedFile.getClasses())) {
							PythonImport newImport = new PythonImport();
							newImport.setPackageName(pImport.getPackageName());
							newImport.setClazzName(importedClazz.getName());
							newImport.setAlias(importedClazz.getName());
							newImports.add(newImport);
						}
					}
					else {
						LogUtil.log("Import "+pImport.getPackageName()+" not found", LogLevel.ERROR);
					}
				}
				else {
					newImports.add(pImport);
				}
			}
			// replacement
			file.setImports(newImports);
		}
	}

	/**
	 * Determination of inheritations
	 */
	private void determineInheritations() {
		for (PythonFile file : new ArrayList<PythonFile>(program.getFiles())) {
			for (PythonClass clazz : file.getClasses()) {
				// Classes with no parentheses or empty "()" have no entry or an empty list and are
				// skipped.
				List<String> args = inheritations.get(clazz);
				if (args != null && args.size() > 0) {
					resolveInheritations(clazz, args);
				}
			}
		}
	}

	/**
	 * Resolve inheritations
	 * 
	 * @param clazz
	 * @param args
	 */
	private void resolveInheritations(PythonClass clazz, List<String> args) {
		PythonFile currentFile = clazz.getFile();
		for (String arg : args) {
			PythonFile fileThatContainsImportedClass = null;
			String inheritedClassName = null;
			String packageName = null;
			int index = arg.lastIndexOf(".");
			if (index >= 0) {
				// has package
				String alias = arg.substring(0, index);
				// A dotted base like "m.Base" is looked up by the import aliased "m"; without it
				// the prefix itself is taken as the package name.
				PythonImport pythonImport = currentFile.getImportFromAlias(alias);
				packageName = pythonImport != null ? pythonImport.getPackageName() : alias;
				// For "a.b.Base" the alias is "a.b" and the class name "Base".
				inheritedClassName = arg.substring(index + 1);
			} else {
				// no package prefix: imported class or class of the current file
				inheritedClassName = arg;
				String alias = inheritedClassName;
				PythonImport pythonImport = currentFile.getImportFromAlias(alias);
				if(pythonImport != null) {
					packageName = pythonImport.getPackageName();
				}
				else {
					// current file
					packageName = currentFile.getName();
				}
			}

			// Target files and classes are created on demand, so an unknown base becomes an empty
			// placeholder class.
			fileThatContainsImportedClass = program.getFile(packageName, true);

			PythonClass inheritedClass = fileThatContainsImportedClass.getClass(
					inheritedClassName, true);
			clazz.addInheritation(inheritedClass);
		}
	}

	/**
	 * Detects the name of a class out of a string
	 * 
	 * @param expr
	 * @return the class name
	 * @throws IOException
	 */
	private String extractClassName(String expr) throws IOException {
		int begin = -1; // begin of the name
		int end = -1; // end of the name
		// The first "class" occurrence is used, e.g. "class Foo(Bar):" gives begin 5 and "Foo".
		int index = expr.indexOf("class");
		if (index >= 0) {
			// has class word
			begin = index + "class".length();
		} else {
			// hasn't class word
			begin = 0;
		}

		// end
		index = expr.indexOf("(");
		// "(" wins over ":" so the base list is cut off before the name is returned.
		if (index >= 0) {
			// hat inheritation argument
			end = index;
		} else {
			index = expr.indexOf(":");
			if (index >= 0) {
				// hat no inheritation
				end = index;
			} else {
				// no class ...
				end = expr.length();
			}
		}
		return expr.substring(begin, end).trim();
	}

	/**
	 * Scans function name 
	 * <code>
    protected void xs1(PaVar targetSystem) {
        targetSystem.set("port", this.port1);
    }
    </code>
	 * @return List with singular words that describes a function call and all leafs at the end
	 * e.g. ['targetSystem', 'set']. targetSystem is class/a variable and set is a method of class or variable
	 * @throws IOException
	 */
	private List<String> extractFunctionName(String expr) throws IOException {
		List<String> result = new ArrayList<String>();
		boolean found = false;
		int index = 0;
		for (; index < expr.length(); index++) {
			char c = expr.charAt(index);
			if (c == '(') {
				found = true;
				break;
			}
		}

		if (!found) {
			// no function call
			return result;
		}

		expr = expr.substring(0, index); // reduce expression
		// Scanning goes backwards from just before "(" and stops at the first character that is
		// neither letter, digit nor dot.
		index--; // jump to last character before expected argument brace

		// create array
		String current = "";
		// For "x = targetSystem.set(" the result is ["targetSystem", "set"].
		for (; index >= 0; index--) {
			char c = expr.charAt(index);
			if (c == '.') {
				if (current.length() > 0) {
					result.add(0, current.trim());
				}
				current = "";
			} else if (!(Character.isAlphabetic(c) || Character.isDigit(c))) {
				break;
			} else {
				current = c + current;
			}
		}

		// currently an reference was found on which a function was called <br>
		// add last reference to result
		if (current.length() > 0) {
			result.add(0, current.trim());
		}
		return result;
	}

	/**
	 * Extracts the argument of the expression. <br>
	 * Return list of arguments
	 * 
	 * @param expr
	 * @return List with arguments
	 */
	private List<String> extractArguments(String expr) {
		List<String> result = new ArrayList<String>();
		boolean scan = false;
		boolean recordString = false;
		String current = "";
		for (int i = 0; i < expr.length(); i++) {
			char c = expr.charAt(i);
			if (!scan) {
				if (c == '(') {
					scan = true;
				}
			} else {
				// Only double quotes toggle string mode; quote characters themselves are not kept.
				if (c == '"') {
					// begin or end string detected
					if (recordString) {
						recordString = false;
					} else {
						recordString = true;
					}
				} else {
					// fall into string state?
					if (recordString) {
						current += c;
					} else {
						// The first closing parenthesis outside a string ends the list, so nested
						// calls are cut short.
						if (c == ')') {
							// end arguments
							break;
						}
						if (c == ',') {
							if (current.length() > 0) {
								result.add(current);
							}
							current = "";
						} else {
							// Whitespace outside strings is dropped, so "Base, m.Other" gives
							// ["Base", "m.Other"].
							if (!Character.isWhitespace(c)) {
								current += c;
							}
						}
					}
				}
			}
		}
		// The last argument has no trailing comma and is added here; empty arguments are never
		// added.
		if (current.length() > 0) {
			result.add(current);
		}
		return result;
	}

	/**
	 * Prints error message with the current line number, file and line
	 * 
	 * @param s
	 */
	private void err(String s) {
		System.err.println(currentFile.getName() + ":" + currentLineNr + ":"
				+ currentLine + ":" + s);
	}

	/**
	 * Prints log
	 * 
	 * @param s
	 */
	private void log(String s) {
		System.out
				.println(currentFile.getName() + ":" + currentLineNr + ":" + s);
	}

	/**
	 * @return the program
	 */
	public PythonProgram getProgram() {
		return program;
	}
}
