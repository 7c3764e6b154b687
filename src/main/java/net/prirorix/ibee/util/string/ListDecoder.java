/*
 * Splits a string at unescaped delimiters, reversing ListEncoder. The char after an escape char is
 * always taken literally.
 */
package net.prirorix.ibee.util.string;

import java.util.ArrayList;
import java.util.List;

public class ListDecoder {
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

	public List<String> decode(String valueToDecode) {
		List<String> values = new ArrayList<>();		
		StringBuffer buf = new StringBuffer();
		boolean textMode = false;
		for (char c:valueToDecode.toCharArray()) {
			if (textMode) {
				buf.append(c);
				textMode = false;
			} else if (c == escapeChar) {
				textMode = true;
			} else if (c == delimiter) {
				values.add(buf.toString());
				buf = new StringBuffer();
			} else {
				buf.append(c);				
			}
		}
		// A trailing empty value is dropped, so "a;b;" gives [a, b] and an empty input gives an
		// empty list, while "a;;b" keeps its empty middle value.
		if (buf.length()>0) {
			values.add(buf.toString());
		}
		return values;		
	}
}
