package net.prirorix.ibee.genpython;

public class PythonVariable extends PythonObject {
	private String name;
	private String value;
	/**
	 * Defaults to false; setStatic accepts a Boolean, so null is possible and would fail when
	 * unboxed.
	 */
	private Boolean isStatic = false;

	public PythonVariable(String name) {
		super(name, "");
		this.name = name;
	}

	public PythonVariable(String name, String doc) {
		super(name, doc);
		this.name = name;
	}

	public PythonVariable(String name, boolean isStatic) {
		super(name, "");
		this.name = name;
		this.isStatic = isStatic;
	}

	public PythonVariable(String name, boolean isStatic, String doc) {
		super(name, doc);
		this.name = name;
		this.isStatic = isStatic;
	}

	/**
	 * Sets name
	 * 
	 * @param name
	 *            the name to set
	 */
	@Override
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Get name
	 * 
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets value
	 * 
	 * @param value
	 *            the value to set
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Get value
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param isStatic
	 */
	public void setStatic(Boolean isStatic) {
		this.isStatic = isStatic;
	}

	public Boolean isStatic() {
		return isStatic;
	}

	/**
	 * Writes the doc of a variable.
	 * 
	 * @param buf
	 */
	public void writeDoc(PythonBuf buf) {

		// The first letter is capitalised and a period added, e.g. "the port" becomes "The port.".
		String doc = getDoc().trim();
		if (doc.length() > 0) {
			doc = doc.substring(0, 1).toUpperCase()
					+ doc.substring(1, doc.length());
			if (!doc.endsWith(".")) {
				doc += ".";
			}
			doc += "\n";
		}

		if (getParent() != null) {
			// The parent line is added even with an empty doc, so any parented variable gets a
			// doc.
			doc += getParent().getName() + " type *'" + getName() + "'*.";
		}
		// Nothing is written when there is neither doc text nor a parent.
		if (!doc.trim().equals("")) {
			writeDoc(buf, doc);
		}
	}

}
