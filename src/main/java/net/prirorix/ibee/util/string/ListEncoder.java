/*
 * Joins strings with a delimiter, escaping delimiter and escape chars so that ListDecoder can
 * split them back.
 */
package net.prirorix.ibee.util.string;

import java.util.List;

public class ListEncoder {
	private char delimiter = ';';
	private char escapeChar = '\\';

	public char getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	public char getEscapeChar() {
		return escapeChar;
	}
	
	public void setEscapeChar(char escapeChar) {
		this.escapeChar = escapeChar;
	}

	public String encode(List<String> valuesToEncode) {
		StringBuffer buf = new StringBuffer();
		// Delimiters go between items only. The last item is added after the loop, so the list
		// must not be empty.
		for (int index=0;index<(valuesToEncode.size()-1);index++) {
			String valueToEncode = valuesToEncode.get(index);
			buf.append(encode(valueToEncode));
			buf.append(delimiter);
		}
		String valueToEncode = valuesToEncode.get(valuesToEncode.size()-1);
		buf.append(encode(valueToEncode));
		return buf.toString();		
	}

	/**
	 * Prefixes each delimiter or escape char with the escape char: a;b\c becomes a\;b\\c.
	 */
	private String encode(String valueToEncode) {
		StringBuffer buf = new StringBuffer();
		for (char c:valueToEncode.toCharArray()) {
			if (c == delimiter) {
				buf.append(escapeChar);
			}
			if (c == escapeChar) {
				buf.append(escapeChar);
			}
			buf.append(c);
		}
		return buf.toString();
	}
}
