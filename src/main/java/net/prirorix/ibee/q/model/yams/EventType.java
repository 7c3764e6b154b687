package net.prirorix.ibee.q.model.yams;

public enum EventType {
	EXP("EXP"),
	DEMAND("DEMAND")
	;
	protected String name = "";
	
	/**
	 * Overloads rather than overrides Object.equals, so it is used only when the argument is
	 * statically an EventType. A null argument throws NullPointerException.
	 */
	public boolean equals(EventType value) {
		return value.toString().equalsIgnoreCase(this.toString());
	}
	
	EventType(String name) {
		this.name = name;
	}
	/**
	 * Gets the EventType according to the given string value.
	 */
	public static EventType fromString(String value) {
		// Matching ignores case, so "exp" gives EXP. A null value throws, and any other string
		// returns null.
		if(value.equalsIgnoreCase("EXP")) return EventType.EXP;
		if(value.equalsIgnoreCase("DEMAND")) return EventType.DEMAND;
		return null;
	}
	/**
	 * Gets the string value of the given EventType.
	 */
	public static String toString(EventType value) {
		return value.toString();
	}
	@Override
	public String toString() {
		return name;
	}
}
