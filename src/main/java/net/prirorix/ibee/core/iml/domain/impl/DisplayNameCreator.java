/*
 * Turns a camel-case identifier into a display label: it capitalizes the first character and puts
 * a space before each capital that directly follows a lowercase letter.
 */
package net.prirorix.ibee.core.iml.domain.impl;

public class DisplayNameCreator {
	public static String getDisplayName(String name) {

		StringBuffer buf = new StringBuffer();

		boolean first = true;
		boolean beforeWasLowerCase = false;

		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (first) {
				buf.append(Character.toUpperCase(c));
				first = false;
			} else {
				// Only a lowercase-to-uppercase step splits, so "myURL" becomes "My URL" and the
				// run "URL" stays intact.
				if (Character.isUpperCase(c) && beforeWasLowerCase) {
					buf.append(" ");
				}
				buf.append(c);
			}
			beforeWasLowerCase = Character.isLowerCase(c);
		}

		return buf.toString();
	}
}
