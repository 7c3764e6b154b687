package net.prirorix.ibee.gendoc.html;

public class EMToHtmlConverter {

	/**
	 * Convert an em string into an html string
	 */
	public String convert(String in) {
		StringBuffer buf = new StringBuffer();
		// Output always ends with a newline, even when the input did not.
		for (String line : in.split("\n")) {
			// The regex matches a literal backslash followed by "infty".
			line = line.replaceAll("\\\\infty", "&infin;");
			buf.append(line);
			buf.append("\n");
		}
		return buf.toString();
	}
}
