package net.prirorix.ibee.q.model.yams;

public enum State {
	OK("OK"),
	ERROR("ERROR")
	;
	protected String name = "";
	
	/**
	 * An overload used only for State arguments. It throws on null.
	 */
	public boolean equals(State value) {
		return value.toString().equalsIgnoreCase(this.toString());
	}
	/**
	 * Gets the State according to the given string value.
	 */
	public static State fromString(String value) {
		// Case-insensitive lookup, returning null for unknown names.
		if(value.equalsIgnoreCase("OK")) return State.OK;
		if(value.equalsIgnoreCase("ERROR")) return State.ERROR;
		return null;
	}
	
	State(String name) {
		this.name = name;
	}
	/**
	 * Gets the string value of the given State.
	 */
	public static String toString(State value) {
		return value.toString();
	}
	@Override
	public String toString() {
		return name;
	}
}
