package net.prirorix.ibee.q.model.yams;

public enum Severity {
	CRITICAL("CRITICAL"),
	NORMAL("NORMAL"),
	MINOR("MINOR")
	;
	protected String name = "";
	
	/**
	 * Overloads rather than overrides equals, compares ignoring case and throws on a null
	 * argument.
	 */
	public boolean equals(Severity value) {
		return value.toString().equalsIgnoreCase(this.toString());
	}
	/**
	 * Gets the Severity according to the given string value.
	 */
	public static Severity fromString(String value) {
		// Case-insensitive. Unmatched strings give null, and null input throws.
		if(value.equalsIgnoreCase("CRITICAL")) return Severity.CRITICAL;
		if(value.equalsIgnoreCase("NORMAL")) return Severity.NORMAL;
		if(value.equalsIgnoreCase("MINOR")) return Severity.MINOR;
		return null;
	}
	
	Severity(String name) {
		this.name = name;
	}
	/**
	 * Gets the string value of the given Severity.
	 */
	public static String toString(Severity value) {
		return value.toString();
	}
	@Override
	public String toString() {
		return name;
	}
}
