/*
 * Holds the files of one generated program, finds files and classes by name, and creates files on
 * request. A single static map from alias to import is shared by every instance and read by
 * PythonFile.updateIncludes. addImportFromDir fills that map from Java sources, so it has to run
 * before includes are updated.
 */
package net.prirorix.ibee.genpython;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.prirorix.ibee.util.file.FileUtil;

public class PythonProgram {

	private List<PythonFile> files = new ArrayList<>();
	private static HashMap<String, PythonImport> sIncludeMap = new HashMap<>();

	public PythonFile addFile(PythonFile file) {
		files.add(file);
		return file;
	}

	public List<PythonFile> getFiles() {
		return files;
	}

	public void removeFile(PythonFile file) {
		files.remove(file);
	}

	public PythonFile getFile(String name) {
		return getFile(name, false);
	}

	public PythonFile getFile(String name, boolean create) {
		// The query name gets the same replaceExtension call as PythonFile.setName, so stored and
		// searched names compare after the same change.
		name = FileUtil.replaceExtension(name, null);
		for (PythonFile file : files) {
			if (file.getName().equals(name)) {
				return file;
			}
		}
		if (create) {
			PythonFile newFile = new PythonFile(name);
			addFile(newFile);
			return newFile;
		}
		return null;
	}

	public PythonClass findClass(String name) {
		for (PythonFile file : files) {
			// Files are searched in insertion order, and the first file holding a class with that
			// name wins.
			PythonClass clazz = file.getClass(name);
			if (clazz != null) {
				return clazz;
			}
		}
		return null;
	}

	public static HashMap<String, PythonImport> getIncludeMap() {
		return sIncludeMap;
	}

	/**
	 * Fills the shared map from the .java files under a directory. A leading "I" followed by an
	 * upper-case letter is stripped from the name, so IFoo and Foo both map to "_Foo" and only the
	 * first one found is kept.
	 */
	public static void addImportFromDir(String dirPath){

		// A missing directory throws, while a failed directory read only prints the trace and
		// leaves the map unchanged.
		File dir = new File(dirPath.trim());
		if (!dir.exists()) {
			throw new RuntimeException("project " + dirPath + " not found");
		}
		List<File> files;
		try {
			files = FileUtil.readFilesFromDir(dir, true, "\\w*\\.java");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		for (File javaFile : files) {
			String name = javaFile.getName();
			name = name.replaceAll("\\.java$", "");
			String path = javaFile.getAbsolutePath();
			path = path.replaceAll("\\.java$", "");
			if(name.startsWith("I") && name.length() > 1 && Character.isUpperCase(name.charAt(1)))
			{
				name = name.substring(1);
			}
			if(sIncludeMap.containsKey("_"+name))
			{
				continue;
			}
			// Backslash separators become slashes so the /src/ search below also works on Windows
			// paths.
			path = path.replaceAll("\\\\", "/");
			// lastIndexOf picks the innermost src folder; files outside any src folder are
			// skipped.
			int index = path.lastIndexOf("/src/");
			if(index < 0) continue;
			path = path.substring(index+"/src/".length(),path.length());
			path = path.replaceAll("/", ".");

			PythonImport pythonImport = new PythonImport();

			String packageName = "";
			String className = name;
			String aliasName = "_"+name;
			String[] paths = path.split("\\.");
			// Every segment but the last forms the package, so net.a.IFoo gives package net.a,
			// class Foo and alias _Foo.
			for(int i= 0; i < paths.length-1; i++)
			{
				packageName = packageName + paths[i] + ".";
			}
			// Drops the trailing dot; a file directly under src gets an empty package.
			if (packageName.length() > 0) {
				packageName = packageName.substring(0,packageName.length()-1);
			}
			pythonImport.setPackageName(packageName);
			pythonImport.setClazzName(className);
			pythonImport.setAlias(aliasName);
			System.out.println("add Import "+ name+"->"+path);
			sIncludeMap.put(aliasName, pythonImport);
		}
	}
}
