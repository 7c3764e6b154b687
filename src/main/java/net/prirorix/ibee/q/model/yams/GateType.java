package net.prirorix.ibee.q.model.yams;

public enum GateType {
	OR("OR"),
	AND("AND")
	;
	protected String name = "";
	
	/**
	 * Overloads rather than overrides Object.equals. It compares names ignoring case and throws on
	 * null.
	 */
	public boolean equals(GateType value) {
		return value.toString().equalsIgnoreCase(this.toString());
	}
	/**
	 * Gets the GateType according to the given string value.
	 */
	public static GateType fromString(String value) {
		// Case-insensitive match. Unknown strings return null, and a null value throws.
		if(value.equalsIgnoreCase("OR")) return GateType.OR;
		if(value.equalsIgnoreCase("AND")) return GateType.AND;
		return null;
	}
	
	GateType(String name) {
		this.name = name;
	}
	/**
	 * Gets the string value of the given GateType.
	 */
	public static String toString(GateType value) {
		return value.toString();
	}
	@Override
	public String toString() {
		return name;
	}
}
