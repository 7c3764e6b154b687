/*
 * Defines the three format names and maps "org", "em" and "html" to them ignoring case, giving
 * null for anything else.
 */
package net.prirorix.ibee.gendoc;

public class ItemFormat {
	public static final String orgMode = "orgMode";
	public static final String emMode = "emMode";
	public static final String htmlMode = "htmlMode";

	public static String fromString(String s) {
		if (s.equalsIgnoreCase("org"))
			return orgMode;
		if (s.equalsIgnoreCase("em"))
			return emMode;
		if (s.equalsIgnoreCase("html"))
			return htmlMode;
		return null;
	}
}
