/*
 * Text matching for filters. createPattern turns a string with a leading slash into a
 * case-insensitive regex, and validateExpr uses that regex when there is one, otherwise it falls
 * back to the case-insensitive wildcard matchers. replaceLine separately rewrites bracketed groups
 * in a line through a callback.
 */
package net.prirorix.ibee.util.string;

import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PatternUtil {
	/**
	 * Takes a given pattern in string form and returns a Pattern object.
	 * If the string starts with "/" the rest is compiled as a case-insensitive
	 * regular expression; null is returned if it is invalid.
	 * A blank string yields an empty pattern.
	 * Otherwise, a wildcard-pattern is assumed (e.g. Hello*World) and null is
	 * returned, so callers fall back to wildcard matching.
	 */
	public static Pattern createPattern(String patternS) {
		Pattern pattern = null;
		if (patternS.startsWith("/")) {
			// regular expression pattern
			try {
				pattern = Pattern.compile(patternS.substring(1), Pattern.CASE_INSENSITIVE);
			} catch (PatternSyntaxException e) {
				pattern = null;
			}
		} else {
			if (patternS.trim().equals("")) {
				pattern = Pattern.compile("");
			} else {
				// handle as wildcard
				patternS = patternS.replaceAll("\\*", "[\\\\w]*");
				pattern = null;
			}
		}
		return pattern;
	}

	/**
	 * find() accepts a match anywhere in expr. start is read only when pattern is null, which is
	 * what createPattern returns for wildcard strings.
	 */
	public static boolean validateExpr(String expr, Pattern pattern, String start) {
		if (pattern!=null) {
			return pattern.matcher(expr).find();
		} else {
			// use old algorithm
			return wildCardMatch(expr.toLowerCase(),start);				
		}
	}

	/**
	 * Prefix semantics: without '*' the text need only start with the pattern, and text left after
	 * the last card is allowed. For he*o against hello world, he is the prefix and o is found in
	 * llo world, so the result is true.
	 */
	public static boolean wildCardMatch(String text, String pattern) {
		if (pattern.isEmpty()) {
			return true;
		}
		if (text==null) {
			text="";
		}
		
		text = text.toLowerCase();
		pattern = pattern.toLowerCase();

		if (!pattern.contains("*")) {
			return text.startsWith(pattern);
		}

		// Create the cards by splitting using a RegEx. If more speed
		// is desired, a simpler character based splitting can be done.
		String[] cards = pattern.split("\\*");
		boolean first = true;

		// Iterate over the cards.
		for (String card : cards) {
			if (first==true) {
				first = false;
				if (!text.startsWith(card))
					return false;
			}
			// Each card is taken at its first occurrence after the previous one.
			int idx = text.indexOf(card);
			// Card not detected in the text.
			if (idx == -1) {
				return false;
			}

			// Move ahead, towards the right of the text.
			text = text.substring(idx + card.length());
		}

		return true;
	}

	/**
	 * Works like wildCardMatch, but leftover text fails unless the pattern ends with '*'. So he*o
	 * matches hello but not hello world, and an empty pattern matches only empty text.
	 */
	public static boolean wildCardMatchTotal(String text, String pattern) {
		if (text==null) {
			text="";
		}
		text = text.toLowerCase();
		String[] cards = pattern.toLowerCase().split("\\*");
		boolean first = true;
		int remaining = cards.length;

		// Iterate over the cards.
		for (String card : cards) {
			if (first==true) {
				first = false;
				if (!text.startsWith(card))
					return false;
			}
			remaining--;
			int idx = (remaining==0 && cards.length>1 && !pattern.endsWith("*")) ? text.lastIndexOf(card) : text.indexOf(card);

			// Card not detected in the text.
			if (idx == -1) {
				return false;
			}

			// Move ahead, towards the right of the text.
			text = text.substring(idx + card.length());
		}
		if (pattern.endsWith("*")) {
			return true;
		} else {
			if (text.length()==0) {
				return true;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Passes each outermost openChar...closeChar group to replacer, delimiters and nested groups
	 * included, and copies all other text unchanged. With { and }, a{b{c}}d becomes a +
	 * replacer("{b{c}}") + d. An unclosed group is copied as is.
	 */
	public static String replaceLine(String line, char openChar, char closeChar, Function<String,String> replacer) {
		StringBuffer res = new StringBuffer();
		StringBuffer buf = new StringBuffer();
		int depth = 0;
		for (int index=0;index<line.length();index++) {
			char c = line.charAt(index);
			if (c==openChar) {
				if (depth==0) {
					if (!buf.isEmpty()) {
						res.append(buf.toString());
						buf = new StringBuffer();
					}
				}
				buf.append(c);
				depth++;
			} else if (c==closeChar && depth>0) {
				depth--;
				buf.append(c);
				if (depth==0) {
					res.append(replacer.apply(buf.toString()));
					buf = new StringBuffer();
				}
			} else {
				buf.append(c);
			}
		}
		if (!buf.isEmpty()) {
			res.append(buf.toString());
		}
		return res.toString();
	}
}
