package net.prirorix.ibee.util.string;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * Combines all List entries from list1 and list2 together in one list and returns
	 * this list, but only every entry once
	 * @param list1
	 * @param list2
	 * @return combined list
	 */
	public static List<String> combineLists(ArrayList<String> list1, ArrayList<String> list2) {
		// Order follows first appearance, list1 before list2. contains makes this quadratic in the
		// total size.
		List<String> combined = new ArrayList<String>();
			
		for(int indexList1 = 0; indexList1 < list1.size(); indexList1++) {
			if(!combined.contains(list1.get(indexList1))) {
				combined.add(list1.get(indexList1));
			}
		}
			
		for(int indexList2 = 0; indexList2 < list2.size(); indexList2++) {
			if(!combined.contains(list2.get(indexList2))) {
				combined.add(list2.get(indexList2));
			}
		}
			
		return combined;
	}
		
	/**
	 * Counts how many times the char c appears in the string
	 * @param s
	 * @param c
	 * @return count of chars
	 */
	public static int countChars(String s, char c) {
		int cnt = 0;
		int next = -1;
		// Each search starts one past the previous hit, so every occurrence is counted once.
		while ((next = s.indexOf(c, next + 1)) >= 0) {
			cnt++;
		}
		return cnt;
	}
		
	public static List<String> cutLines(String line, int maxLength) {
		List<String> linesWithMaxLineLength = new ArrayList<String>();

		int cut = 0;
		while (line.length() > 0) {

			// Each chunk is at most maxLength long. If the cut falls inside a word, the cut moves
			// back to just after the previous space.
			cut = line.length() > maxLength ? maxLength : line.length();
			
			boolean wordIsCutted = false;
			if (cut < line.length() && line.charAt(cut) != ' ') {
				wordIsCutted = true;
			}
			if (wordIsCutted) {
				while (cut > 0 && line.charAt(cut - 1) != ' ') {
					cut--;
				}
			}

			// A word longer than maxLength has no space to fall back to, so it is hard-cut at
			// maxLength. A maxLength of 0 or less would leave cut at 0 and loop forever.
			if (cut == 0) {
				cut = line.length() > maxLength ? maxLength : line.length();
			}
			// The chunk is trimmed, but the remainder keeps any leading spaces. These are removed
			// when the next chunk is trimmed.
			linesWithMaxLineLength.add(line.substring(0, cut).trim());
			line = line.substring(cut, line.length());
		}

		return linesWithMaxLineLength;
	}

	/**
	 * Deletes all 'matching' lines in the given text
	 * 
	 * @param text
	 * @param regex
	 * @return text without lines that matches regular expression
	 */
	public static String deleteMatchingLines(String text, String regex){
		// The regex is inserted unescaped, so callers must pass a valid pattern. The match
		// consumes the surrounding newlines, and one is put back when both were consumed.
		Pattern p = Pattern.compile("(^|\\n).*(" + regex + ").*(\\n|$)");
		// The loop rebuilds the matcher after each removal. This catches adjacent matching lines
		// whose shared newline was consumed by the previous match.
		while(true){
			Matcher matcher = p.matcher(text);
			if(matcher.find()){
				String temp = text.substring(0,  matcher.start());
				if (matcher.group(1).length() > 0 && matcher.group(matcher.groupCount()).length() > 0) {
					temp += "\n";
				}
				temp += text.substring(matcher.end(), text.length());
				text = temp;
				continue;
			}
			break;
		}
		return text;
	}
	
	public static boolean equals(Object s1, Object s2, boolean ignoreCase) {
		if (s1 == null && s2 == null)
			return true;
		if (s1 == null)
			return false;
		if (s2 == null)
			return false;
		if (ignoreCase) {
			return s1.toString().equalsIgnoreCase(s2.toString());
		}
		return s1.toString().equals(s2.toString());
	}

	/**
	 * Returns true if the string are equal.
	 * 
	 * @param s1
	 * @param s2
	 * @param ignoreCase
	 * @return True if the strings are equals, <br>
	 *         False otherwise
	 */
	public static boolean equals(String s1, String s2, boolean ignoreCase) {
		if (s1 == null && s2 == null)
			return true;
		if (s1 == null || s2 == null)
			return false;
		if (ignoreCase) {
			return s1.equalsIgnoreCase(s2);
		}
		return s1.equals(s2);
	}

	/**
	 * Converts the given double to string and rounds the given double to a given
	 * nr of digits that behind the comma or point
	 * 
	 * @param d The double value.
	 * @param nrDigits The nr digit behind the comma or point.
	 * @return The converted string value.
	 */
	public static String fromDouble(double d, int nrDigits) {
		if (Double.isNaN(d))
			return "nan";
		if (Double.isInfinite(d))
			return "inf";

		// new BigDecimal(double) keeps the exact binary value, and the formatter then rounds it.
		BigDecimal bigDecimal = new BigDecimal(d);

		String s = "0.";
		for (int i = 0; i < nrDigits; i++) {
			s += "0";
		}
		// The pattern always uses scientific notation. With nrDigits 2, 1234.5 formats as
		// "1.23E3".
		s += "E0";
		DecimalFormat format = new DecimalFormat(s);

		return format.format(bigDecimal);
	}

	/**
	 * Insert a new string at the given position index into the given string
	 * lines.
	 * 
	 * @param s
	 * @param index
	 * @param lines
	 * @return <br>
	 *         The new extended lines
	 */
	public static String[] insertString(String s, int index, String[] lines) {
		String[] newLines = new String[lines.length + 1];
		// Index must lie between 0 and lines.length, otherwise this throws. Elements from index
		// onward shift up by one.
		for (int i = 0; i < index; i++) {
			newLines[i] = lines[i];
		}
		newLines[index] = s;
		for (int i = index; i < lines.length; i++) {
			newLines[i + 1] = lines[i];
		}
		return newLines;
	}

	public static boolean isCharacter(char c, char[] del) {

		for (char d : del) {
			if (d == c) {
				return true;
			}
		}

		return false;

	}

	private static boolean isSpecialChar(char c) {

		if (c == '/' || c == '"' || c == ':' || c == '[' || c == ']')
			return true;

		return false;

	}

	/**
	 * Checks if character is a white space.
	 * 
	 * @param c
	 * @return True if the character is a white space, <br>
	 *         False otherwise
	 */
	private static boolean isWhiteSpace(char c) {

		if (c == ' ' || c == '\t' || c == '\n')
			return true;

		return false;

	}

	/**
	 * Makes the first character of the given string upper case.
	 * 
	 * @param s
	 * @return The string with an upper case first character.
	 */
	public static String makeFirstUpper(String s) {

		// This throws on an empty string.
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Makes for example out of "DisplayNameString" => "Display Name String"
	 * 
	 * @param s
	 * @return The display name string.
	 */
	public static String makeDisplayName(String s) {

		s = makeFirstUpper(s);
		s = s.replace("_", " ");

		return addSpaceBetweenSmallerAndUpperChar(s);
	}

	/**
	 * Expects a name like DisplayNameString - returns: Display Name String
	 * 
	 * @param s
	 * @return The given string, whereby a space is added between a non upper case
	 *         char and a following upper case char.
	 */
	public static String addSpaceBetweenSmallerAndUpperChar(String s) {

		String result = "";

		// For strings of length 0 this loop is skipped and the final charAt throws, so s must not
		// be empty.
		for (int index = 0; index < s.length() - 1; index++) {
			char c1 = s.charAt(index);
			char c2 = s.charAt(index + 1);

			result += c1;

			if (!Character.isUpperCase(c1) && Character.isUpperCase(c2)) {
				result += " ";
			}

		}
		// The last character is added separately because the loop only appends the first character
		// of each pair.
		result += s.charAt(s.length() - 1);

		return result;
	}

	/**
	 * Reads characters from the given index up to the next delimiter that is
	 * not inside double quotes. A backslash escapes the following character,
	 * double quotes toggle the text mode and are not copied.
	 * 
	 * @param line
	 * @param index
	 * @param result
	 * @param del
	 * @return The index of the delimiter or the end of the line.
	 */
	public static int parseString(String line, int index, StringBuffer result,
			char[] del) {

		boolean modeText = false;
		boolean modeSpecial = false;

		String record = "";

		// Quote characters and escaping backslashes are never copied into the record. The
		// character after a backslash is always copied, even a quote or delimiter.
		for (; index < line.length(); index++) {
			char c = line.charAt(index);

			// special character (e.g. '\')
			if (!modeSpecial && c == '\\') {
				modeSpecial = true;
			} else if (!modeSpecial && !modeText && c == '"') {
				modeText = true;
			} else if (!modeSpecial && modeText && c == '"') {
				modeText = false;
			} else if (!modeSpecial && !modeText
					&& StringUtil.isCharacter(c, del)) {
				// When result is null, characters are scanned but not collected, so only the
				// returned index is useful.
				if (result != null)
					result.append(record.toString());
				// The index of the delimiter is returned, not the index after it. Callers must
				// step over it themselves.
				return index;
			} else {
				modeSpecial = false;
				if (result != null)
					record += c;
			}
		}

		if (result != null)
			result.append(record.toString());
		return index;

	}

	/**
	 * Skips all white spaces of the given string arguments at the given index
	 * position.
	 * 
	 * @param line
	 * @param index
	 * @return The index.
	 */
	public static int skipWhiteSpaces(String line, int index) {

		for (; index < line.length(); index++) {
			if (!isWhiteSpace(line.charAt(index))) {
				break;
			}
		}

		return index;
	}

	/**
	 * Removes white spaces, dots and hyphens and makes all chars lower case.
	 * 
	 * @return The cutted chars string.
	 */
	public static String smoothString(String s) {
		s = s.replaceAll("(\\s|\\.|-)", "");
		return s.toLowerCase();
	}

	public static List<String> split(String line) {

		List<String> list = StringUtil.split(line, 0, line.length(),
				new char[] { '\t', ' ', '\n' });
		List<String> list2 = new ArrayList<String>();
		for (String s : list) {
			s = s.trim();
			if (s.length() > 0) {
				list2.add(s);
			}
		}
		return list2;
	}

	/**
	 * e.g. split by '/' will be split string a/b/c finally into [a,b,c]
	 * 
	 * @param line
	 * @param delimiter
	 * @return List<String>
	 */
	public static List<String> split(String line, char delimiter) {

		return StringUtil.split(line, -1, -1, new char[] { delimiter });

	}

	public static List<String> split(String line, int begin, int end,
			char delimiter) {
		return StringUtil.split(line, begin, end, new char[] { delimiter });
	}

	public static List<String> split(String line, int begin, int end,
			char[] delimiter) {

		if (begin < 0)
			begin = 0;
		if (end < 0)
			end = line.length();

		List<String> args = new ArrayList<String>();

		// Index end is included so a trailing delimiter still yields a final empty entry; "a/b/"
		// gives [a, b, ""]. After parseString returns a delimiter position, the loop increment
		// steps past that delimiter.
		for (int index = begin; index <= end; index++) {
			StringBuffer string = new StringBuffer();
			// Each call resumes at the current index and stops at the next unquoted delimiter, so
			// quoted or backslash-escaped delimiters stay inside the entry.
			index = StringUtil.parseString(line, index, string, delimiter);
			args.add(string.toString());
		}

		return args;
	}
	
	/**
	 * Converts a string to a boolean value
	 * Case-insens. true will return true, false will return false.
	 * Else false is returned 
	 * @param s
	 * @return
	 */
	public static Boolean toBoolean(String s) {
		return StringUtil.toBoolean(s, false);
	}

	/**
	 * Converts a string to a boolean value
	 * Case-insens. true will return true, false will return false.
	 * Else default value is returned
	 * @param s
	 * @param defaultValue
	 * @return
	 */
	public static Boolean toBoolean(String s, Boolean defaultValue) {
		if (s == null || s.length() == 0) return defaultValue;
		// Anything other than "true" or "false" in any case falls back to the default.
		if (!s.equalsIgnoreCase("false") && !s.equalsIgnoreCase("true")) return defaultValue;
		return Boolean.parseBoolean(s);
	}
	
	
	/**
	 * a string to a double value. On error, 0.0 is
	 * returned.
	 * 
	 * @param s
	 * @return The converted value, or 0.0 if it was not able to convert.
	 */
	public static Double toDouble(String s) {
		return StringUtil.toDouble(s, 0.0);
	}

	
	/**
	 * a string to a double value. On error, def is returned.
	 * 
	 * @param s
	 * @return
	 */
	public static Double toDouble(String s, Double def) {

		if (s == null) {
			if (def == null) {
				return null;
			} else {
				return (def + 0.0); // return clone
			}
		}
		// Commas become dots so decimal-comma input parses. "1,5" gives 1.5, but "1,000.5" fails
		// and yields the default.
		s = s.replaceAll(",", ".");

		if (s == null) {
			if (def == null) {
				return null;
			} else {
				return (def + 0.0); // return clone
			}
		}

		try {
			// Double's constructor accepts leading and trailing whitespace, hex floats and
			// suffixes such as "1d".
			return new Double(s) + 0.0;
		} catch (NumberFormatException exception) {
		}

		if (def == null) {
			return null;
		} else {
			return (def + 0.0); // return clone
		}
	}
	
	/**
     * Converts a string to a double.
     * @param s The string to be converted.
     * @return The converted double value, or the default value if it was not able to convert.
     */
    public static double toDouble(String s, double defaultValue) {
        if (s == null)
            return defaultValue;
        
        s = s.replaceAll(",", ".");

        if (s == null) {
            return defaultValue;
        }
        
        // With a primitive default, null is never returned, and the result is not boxed.
        double result = 0;
        try {
            result = Double.parseDouble(s);
        } catch (NumberFormatException exception) {
            result = defaultValue;
        }
        return result;
    }

	
	/**
	 * Converts a string to a float
	 * In case the string is null or not a number <br>
	 * 0.0f will return
	 * @param s
	 * @return
	 */
	public static float toFloat(String s) {
		return StringUtil.toFloat(s, 0.0f);
	}

	/**
	 * Converts a string to a float
     * In case the string is null or not a number <br>
     * the default value is returned
	 * @param s
	 * @param defaultValue
	 * @return
	 */
	public static float toFloat(String s, float defaultValue) {
		float result = 0;
		
		if (s == null) return defaultValue;
		try {
			result = new Float(s);
		} catch (NumberFormatException exception) {
			result = defaultValue;
		}
		return result;
	}

	/**
	 * Converts a string to a integer. On error, 0 is returned.
	 * 
	 * @param s
	 * @return
	 */
	public static Integer toInt(String s) {
		return StringUtil.toInt(s, 0);		
	}

	/**
	 * Converts a string to a integer. On error, def is
	 * returned.
	 * 
	 * @param s
	 * @return
	 */
	public static Integer toInt(String s, Integer def) {

		if (s == null) {
			if (def == null) {
				return null;
			} else {
				return (def + 0);
			}
		}
		
		try {
			// Values outside the int range throw NumberFormatException and fall back to def.
			return (new Integer(s)) + 0;
		} catch (NumberFormatException exception) {
			if (def == null) {
				return null;
			} else {
				return (def + 0);
			}
		}

	}

	public static Long toLong(String s, Long def) {

		if (s == null) {
			if (def == null) {
				return null;
			} else {
				return (def + 0L);
			}
		}
		try {
			return (new Long(s)) + 0L;
		} catch (NumberFormatException exception) {
			if (def == null) {
				return null;
			} else {
				return (def + 0L);
			}
		}


	}

	public static String toString(Boolean value) {
		return StringUtil.toString(value, null);
	}
	
	public static String toString(Integer value) {
		return StringUtil.toString(value, null);
	}

	public static String toString(Long value) {
		return StringUtil.toString(value, null);
	}

	public static String toString(Double value) {
		return StringUtil.toString(value, null);
	}
	
	/**
	 * Converts a string to a string. If the first parameter is null,
	 * the value of the second parameter is returned
	 * 
	 * @param value
	 * @param defaultString
	 * @return
	 */
	public static String toString(String value, String defaultString) {
		if (value == null) {
			return defaultString;
		} else {
			return value;
		}
	}
	
	public static String toString(Boolean value, String defaultString) {
		if (value == null) return defaultString;
		return "" + value;
	}

	public static String toString(Integer value, String defaultString) {
		if (value == null) return defaultString;
		return "" + value;
	}
	
	public static String toString(Long value, String defaultString) {
		if (value == null) return defaultString;
		return "" + value;
	}

	public static String toString(Double value, String defaultString) {
		if (value == null) return defaultString;
		return "" + value;
	}
	
	public static String[] toString(List<String> list) {
		String[] result = new String[list.size()];
		result = list.toArray(result);
		return result;
	}

	/**
	 * Wilde card match
	 * 
	 * @param text
	 * @param pattern
	 * @param caseInSensitive
	 * @return
	 */
	public static boolean wildCardMatch(String text, String pattern,
			boolean caseInSensitive) {
		return wildCardMatch(text, pattern, caseInSensitive, false, false);
	}

	/**
	 * Wilde card matching with '*' and '?'. Each part of the pattern is matched
	 * at its first occurrence in the remaining text. With matchBeginRequired
	 * the pattern has to match at the begin of the text, with matchEndRequired
	 * at the end of the text. A leading or trailing '*' in the pattern disables
	 * the respective requirement.
	 * 
	 * @param pattern
	 * @param text
	 * @return True if succeeded, <br>
	 *         False otherwise
	 */
	public static boolean wildCardMatch(String text, String pattern,
			boolean caseInSensitive, boolean matchBeginRequired,
			boolean matchEndRequired) {
		if (caseInSensitive) {
			text = text.toLowerCase();
			pattern = pattern.toLowerCase();
		}

		// String.split drops trailing empty strings, so "a*" gives [a] and "*" gives an empty
		// array, which matches any text. A leading '*' gives an empty first card, which always
		// matches at index 0.
		String[] cards = pattern.split("\\*");
		if (pattern.endsWith("*")) {
			matchEndRequired = false;
		}
		if (pattern.startsWith("*")) {
			matchBeginRequired = false;
		}

		for (int cardNr = 0; cardNr < cards.length; cardNr++) {
			String card = cards[cardNr];
			int idx = -1;

			int start = 0;
			// For the last card with an end requirement, the search starts only where the card
			// would end exactly at the text end. With text "abc" and card "bc", start is 1.
			if (cardNr == cards.length - 1 && matchEndRequired) {
				// last card
				start = text.length() - card.length();
				if (start < 0)
					return false; // no remaining text for match
			}

			// Each card is taken at its first occurrence in the remaining text, with no
			// backtracking. Pattern "a*b*c" on "abxbc" still matches, but earlier choices are
			// never revisited.
			for (int i = start; i <= text.length() - card.length(); i++) {
				boolean found = true;
				for (int j = 0; j < card.length(); j++) {
					if (text.charAt(i + j) != card.charAt(j)
							&& card.charAt(j) != '?') {
						found = false;
						break;
					}
				}
				if (found) {
					// match
					idx = i;
					break;
				}
			}
			// The begin requirement is checked only against the first card, after the search, so a
			// later match position fails here.
			if (cardNr == 0 && matchBeginRequired) {
				if (idx != 0) {
					// did not match begin
					return false;
				}
			}
			if (idx == -1) {
				return false;
			}
			// Matched text is consumed, so later cards can only match after the end of this one.
			text = text.substring(idx + card.length());
		}
		return true;
	}

	/**
	 * Determine if string is null or empty after trimming whitespace.
	 * 
	 * @param s
	 * @return True if the string is null or empty.
	 */
	public static boolean isNullOrEmpty(String s) {
		// Whitespace-only strings count as empty here, unlike isEmpty.
		return !(s != null && s.trim().length() != 0);
	}

	/**
	 * Compute the md5 hash of the given string.
	 * 
	 * @param s
	 * @return
	 */
	public static String md5(String s) {
		return hash(s, "MD5");
	}

	public static String sha1(String s) {
		return hash(s, "SHA-1");
	}

	public static String sha256(String s) {
		return hash(s, "SHA-256");
	}
	
	public static String hash(String s, String method) {
		MessageDigest msgDigest;
		try {
			msgDigest = MessageDigest.getInstance(method);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		// The input is encoded as UTF-8 before hashing, so results match other UTF-8 based
		// hashers.
		byte[] digest = msgDigest.digest(s.getBytes(Charset.forName("utf8")));
		return bytesToHex(digest);
	}

	/**
	 * Helper method for the hash methods
	 * 
	 * @param bytes
	 * @return
	 */
	private static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// %02x keeps the leading zero of each byte, so the hex string is always twice the
			// digest length.
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	/**
	 * Sorts a set of strings according to compare to ignore case.
	 * @param set
	 * @return
	 */
	public static List<String> performStringSort(Collection<String> set){
		// The input is copied first, so the given collection is left unchanged.
		List<String> list = new ArrayList<String>(set);
		Collections.sort(list, new Comparator<String>() {
			public int compare(String o1, String o2) {
				return o1.compareToIgnoreCase(o2);
			};
		});
		return list;
	}

	/**
	 * Checks if the string can be parsed as an integer.
	 * @param value
	 * @return
	 */
	public static boolean isIntValue(String value) {
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}		
	}	

	
	/**
	 * Checks if a string can be converted to a double value.
	 * @param str
	 * @return
	 */
	public static boolean isFloatValue(String str) {
		try {
			Double.parseDouble(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
	
	public static boolean isBoolValue(String value) {
		// A null value throws here.
		value = value.toLowerCase();
		if ("true".equals(value)) return true;
		if ("false".equals(value)) return true;
		return false;
	}

	/**
	 * Returns true if a string is null or is empty
	 * @param value
	 * @return
	 */
	public static boolean isEmpty(String value) {
		if (value == null || value.isEmpty()) return true;
		return false;
	}
	
	public static List<String> sort(List<String> list) {
		// Sorting happens in place, and the same list instance is returned.
		Collections.sort(list, new Comparator<String>() {
			public int compare(String value1, String value2) {
				return value1.compareToIgnoreCase(value2);
			};
		});
		return list;
	}
	
}
