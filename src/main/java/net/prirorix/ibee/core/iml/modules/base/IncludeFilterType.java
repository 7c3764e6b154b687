/*
 * Provides two shared filter kinds identified by name; fromString parses them case-insensitively
 * and returns null for any other text, and the equals overload compares names ignoring case.
 */
package net.prirorix.ibee.core.iml.modules.base;

public class IncludeFilterType {

  public static final IncludeFilterType EXLUDE = new IncludeFilterType("EXLUDE");
  public static final IncludeFilterType INCLUDE = new IncludeFilterType("INCLUDE");
  
  protected String name = "";

	public boolean equals(IncludeFilterType value) {
		return value.toString().equalsIgnoreCase(this.toString());
	}

	/**
	 * A null s throws NullPointerException, since equalsIgnoreCase is called on it.
	 */
	public static IncludeFilterType fromString(String s) {
		if(s.equalsIgnoreCase("include")) {
			return INCLUDE;
		} else if(s.equalsIgnoreCase("exlude")) {
			return EXLUDE;
		}
		return null;
	}
	
  public IncludeFilterType(String name) {
    this.name = name;
  }

	public static String toString(IncludeFilterType value) {
		return value.toString();
	}

	public String toString() {
		return name;
	}



}
