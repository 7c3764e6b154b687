/*
 * Plain holder for one import: package, class name and alias, each settable and possibly null. It
 * keeps identity equality, so PythonFile compares these fields itself to find duplicates.
 */
package net.prirorix.ibee.genpython;

public class PythonImport {

	private String packageName;
	private String clazzName;
	private String alias;

	public PythonImport() {

	}

	/**
	 * The arguments come in the order class name, package, alias.
	 */
	public PythonImport(String clazzName, String packageName, String alias) {

		this.packageName = packageName;
		this.clazzName = clazzName;
		this.alias = alias;
	}

	public void setPackageName(String name) {
		this.packageName  = name;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setClazzName(String name) {
		this.clazzName  = name;
	}

	public String getClazzName() {
		return clazzName;
	}

	public void setAlias(String name) {
		this.alias  = name;
	}

	public String getAlias() {
		return alias;
	}

}
