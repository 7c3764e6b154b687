/*
 * Base holding a name, a doc string and an optional parent link, each read and replaced through
 * plain accessors. A new item always starts without a parent.
 */
package net.prirorix.ibee.genpython;

public class PythonAbstractItem {

	protected String mName = "";
	protected String mDoc = "";
	protected PythonAbstractItem mParent = null;


	public PythonAbstractItem(String name, String doc) {
		this.mName = name;
		this.mDoc = doc;
		this.mParent = null;
	}

	public String getName() {
		return mName;
	}

	public String getDoc() {
		return mDoc;
	}

	public void setDoc(String doc) {
		this.mDoc = doc;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public PythonAbstractItem getParent() {
		return mParent;
	}

	public void setParent(PythonAbstractItem parent) {
		mParent = parent;
	}	

}
