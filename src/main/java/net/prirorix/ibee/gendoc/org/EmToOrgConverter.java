/*
 * Rewrites text line by line, replacing paired tags with org delimiters and ending each output
 * line with "\n". The figure, table and list helpers append HTML to the same shared buffer, and
 * the figure helper reads width hints from controlBuf. Because buf is a field, each instance
 * should handle one convert call at a time.
 */
package net.prirorix.ibee.gendoc.org;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.util.string.StringUtil;

/**
 * Converts simple HTML style markup to org mode syntax
 */
public class EmToOrgConverter {

	/**
	 * The shared output buffer; it is reset at the start of every convert call.
	 */
	StringBuffer buf;
	int ulIndent = -1;
	StringBuffer controlBuf;
	String mode = "";

	public String convert(String in) {
		buf = new StringBuffer();
		// split drops trailing empty strings, so "a\n\n" yields the single line "a" and the output
		// "a\n".
		String parts[] = in.split("\n"); 
		for(String line : parts) {
			// The order only matters for nested tags. For example, "<code>x</code>" becomes "=x="
			// and "<strong>b</strong>" becomes "*b*".
			line = replace("<pre>","</pre>","<", ">", line);
			line = replace("<code>","</code>","=", "=", line);
			line = replace("<i>","</i>","/", "/", line);
			line = replace("<strong>","</strong>","*", "*", line);			
			buf.append(line);
			buf.append("\n");
		}
		return buf.toString();
	}

	private String replace(String enclosingStr1, String enclosingStr2, String newEnclosingTag1, String newEnclosingTag2, String line) {
		// The tags go into the regex unescaped. The lazy group cannot contain a double quote, so a
		// span with a quote in it is left unchanged, and a span never crosses a line break. For
		// example, "a <i>b</i> c" becomes "a /b/ c".
		Pattern pattern = Pattern.compile(enclosingStr1 + "([^\"]+?)" + enclosingStr2);
		Matcher matcher = pattern.matcher(line);
		StringBuffer buf = new StringBuffer();
		int last = 0;
		while(matcher.find()) {
			buf.append(line.subSequence(last, matcher.start()));
			buf.append(newEnclosingTag1);
			buf.append(matcher.group(1));
			buf.append(newEnclosingTag2);
			last = matcher.end();
		}
		buf.append(line.subSequence(last, line.length()));
		return buf.toString();
	}

	private void addFigure(String line) {
		line = line.trim();
		// Drops two characters from each end, so "[[img/a.pdf]]" becomes "img/a.pdf", and the
		// replaceAll then makes it "img/a.png".
		String imgSource = line.substring(2,line.length()-2);
		imgSource = imgSource.replaceAll("\\.pdf", ".png");
		if(imgSource.endsWith(".pdf")) {
			writeln(String.format("<embed src='%s'/>", imgSource));
		} else {
			String width = this.getWidthFromControlBuf();
			StringBuffer buf = new StringBuffer();
			buf.append(String.format("<img src='%s'", imgSource));
			if(width != null) {
				buf.append(String.format(" width='%s'", width));
			}
			buf.append("/>");
			writeln(buf.toString());
		}
	}

	private String getLatexArgAfter(String key, String line) {
		// Takes the token after the key up to the next whitespace or the end of the line, so
		// ":width 0.5\textwidth :center" yields "0.5\textwidth".
		Pattern pattern = Pattern.compile(key + "\\s+(.+?)(\\s+|$)");
		Matcher matcher = pattern.matcher(line);
		if(matcher.find()) {
			return line.substring(matcher.start(1), matcher.end(1)).trim();
		}
		return null;		
	}
	
	private String getWidthFromControlBuf() {
		for(String line : controlBuf.toString().split("\n")) {
			line = line.trim();
			if(line.startsWith("#+ATTR_LATEX:") && line.contains(":width")) {
				String width = getLatexArgAfter(":width", line);
				// Turns a fraction of the text width into a percentage: "0.5\textwidth" gives 0.5
				// * 100 and returns "50.0%". If the number can't be parsed, the 1.0 default gives
				// "100.0%". Any other width, such as "8cm", is returned as it is, and only the
				// first matching ATTR_LATEX line is used.
				if(width != null && width.endsWith("\\textwidth")) {
					int index = width.indexOf("\\");
					double widthDouble = StringUtil.toDouble(width.substring(0, index).trim(), 1.0);
					widthDouble*=100;
					return "" + widthDouble + "%";
				}
				return width;
			}
		}
		return null;
	}
	
	private void createTable(String line) {
		writeln();
		writeln("<div>");
		writeln("<table>");

		this.addTableRow(line);
	}

	private void addTableRow(String line) {
		line = line.trim();
		// Separator rows made only of "|", "-" and "+" produce no output.
		if(line.matches("[|\\-+]+")) {
			return;
		}
		write("<tr>");
		
		if(line.startsWith("|")) {
			line = line.substring(1);
		}
		if(line.endsWith("|")) {
			line = line.substring(0,line.length()-1);
		}
		
		// Each cell is written as "<td>" followed by its trimmed text, so "| a | b |" becomes
		// "<tr><td>a<td>b" and a newline.
		for(String arg : line.split("\\|")) {
			write("<td>");
			arg = arg.trim();
			buf.append(arg);
		}
		
		writeln("");
	}

	private void finishTable(String line) {
		writeln("</table width='100%'>");
		writeln("<div>");
	}

	/**
	 * Counts leading spaces only; an empty line or one made of nothing but spaces runs past the
	 * end and throws StringIndexOutOfBoundsException.
	 */
	int countIndent(String line) {
		int cnt=0;
		while(line.charAt(cnt) == ' ') {
			cnt++;
		}
		return cnt;
	}

	/**
	 * A positive nr opens that many lists, a negative one closes -nr of them, and zero writes
	 * nothing.
	 */
	void createUls(int nr) {
		if(nr > 0) {
			for(int i=0; i < nr; i ++) {
				buf.append("<ul>");
			}
		} else {
			for(int i=0; i < -nr; i ++) {
				buf.append("</ul>");
			}			
		}
	}

	private void write(String msg) {
		buf.append(msg);
	}

	private void writeln() {
		writeln("");			
	}

	private void writeln(String msg) {
		write(msg + "\n");
	}


}
