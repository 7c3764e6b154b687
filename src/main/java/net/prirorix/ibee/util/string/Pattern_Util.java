/*
 * Matches text against user filters: a leading slash makes the rest a case-insensitive regex, and
 * other input is a case-insensitive wildcard where each star stands for any run of characters.
 * create_pattern yields the regex or null, and validate_expr uses a non-null pattern or else
 * wildCardMatch.
 */
package net.prirorix.ibee.util.string;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Pattern_Util {
	
	public static Pattern create_pattern(String pattern_s) {
		Pattern pattern;
		if (pattern_s.startsWith("/")) {
			try {
				pattern = Pattern.compile(pattern_s.substring(1), Pattern.CASE_INSENSITIVE);
			}
			catch(PatternSyntaxException e) {
				pattern = null;
			}
		}
		else {
			if (pattern_s.trim().equals("")) {
				// A blank filter compiles to an empty pattern, whose find succeeds on any text.
				pattern = Pattern.compile("");
			}
			else {
				pattern_s = pattern_s.replaceAll("\\*", "[\\\\w]*");
				// wildcard patterns are not compiled; callers fall back to wildCardMatch
				pattern = null;
			}
		}
		return pattern;
	}
	
	public static boolean validate_expr(String expr, Pattern pattern, String start) {
		if (pattern!=null) {
			return pattern.matcher(expr).find();
		}
		return wildCardMatch(expr.toLowerCase(), start);
	}
	
	/**
	 * Finds each star-separated piece in order after the previous one; text may go on past the
	 * last piece.
	 */
	public static boolean wildCardMatch(String text, String pattern) {
		if (text==null) {
			text="";
		}
		text = text.toLowerCase();
		// Split drops trailing empty pieces, so "ab*" gives only "ab".
		String[] cards = pattern.toLowerCase().split("\\*");
		boolean first=true;

		for(String card : cards) {
			if (first) {
				first=false;
				if (!text.startsWith(card)) {
					return false;
				}
			}
			int idx = text.indexOf(card);
			if (idx == -1) {
				return false;
			}
			text = text.substring(idx + card.length());
		}

		return true;
	}

	public static boolean wildCardMatch_total(String text, String pattern) {
		text = text.toLowerCase();
		String[] cards = pattern.toLowerCase().split("\\*");
		boolean first=true;
		int i = 0;

		for(String card : cards) {
			if (first) {
				first=false;
				if (!text.startsWith(card)) {
					return false;
				}
			}
			// The last piece is searched from the end so it can end the text: "a*c" on "abcbc"
			// leaves "" and matches.
			int idx = (i > 0 && i == cards.length - 1 && !pattern.endsWith("*")) ? text.lastIndexOf(card) : text.indexOf(card);
			i++;
			if (idx == -1) {
				return false;
			}
			text = text.substring(idx + card.length());
		}

		if (pattern.endsWith("*")) {
			return true;
		}
		else {
			if (text.length()==0) {
				return true;
			}
			else {
				return false;
			}
		}
	}


}
