/*
 * Converts wiki-style markup text into an HTML fragment through a chain of string passes and one
 * jsoup tree pass. convert escapes ampersands and angle brackets, then regex passes emit headings,
 * styles, images, links, tables and nested lists. Newlines and breaks are then encoded as text
 * markers, "%/%" for a source newline and "%/:" for a forced break, so that the jsoup pass can
 * wrap root-level text in paragraphs and split them at blank lines. baseUri, if set before
 * convert, is used to resolve relative file links.
 */
package net.prirorix.ibee.gendoc.wikimedia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.util.string.PatternUtil;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class WikiToEmConverter {

	private URI baseUri;

	public void setBaseUri(URI baseUri) {
		this.baseUri = baseUri;
	}

	/**
	 * Escaping runs before any pass emits tags, so only generated tags and <u>/<br> become
	 * elements, and entities emitted later are not escaped twice. A <br> next to a newline absorbs
	 * that newline, so "a<br>\nb" ends as "a<br/>b" rather than a break plus a paragraph gap.
	 * Every source newline is a marker before the jsoup pass, so newlines removed at the end come
	 * only from serialising the tree.
	 */
	public String convert(String in) {
		in = in.replaceAll("&", "&amp;");
		in = escapeNonInlineTagsAngleBracket(in);
		in = processSections(in);
		in = processStyles(in);
		in = processImageLinks(in);
		in = processLinks(in);
		in = parseTables(in);
		in = processLists(in);
		// final processing
		// mark br as not to be removed
		in = in.replaceAll("<br/?>[ \t]*\n", "%/:");
		in = in.replaceAll("\n[ \t]*<br/?>", "%/:");
		// mark all newlines not to be removed
		in = in.replaceAll("\n", "%/%");
		// mark all br to be put in place of newlines
		in = in.replaceAll("<br>", "%/:");
		in = in.replaceAll("<br/>", "%/:");
		// further processing
		in = wrapRootTextAndInlineElementsInParagraphs(in);
		// drop the remaining newline markers %/%
		in = removeNewlineMarkers(in);
		// finally put br instead of newline properly marked with %/:
		in = in.replaceAll("%/:", "<br/>");
		// remove unmarked newlines
		in = in.replaceAll("\n", "");		
		return in;
	}

	/**
	 * The stack holds the open list tags, innermost on top, and a non-list line closes them all.
	 * List lines get no trailing newline, so a list joins the line after it.
	 */
	private String processLists(String wikiText) {
		StringBuilder htmlText = new StringBuilder();
		String[] lines = wikiText.split("\\r?\\n");
		Stack<String> listStack = new Stack<>();

		for (String line : lines) {
			Matcher unorderedMatcher = Pattern.compile("^(\\*+)(.*)").matcher(line);
			Matcher orderedMatcher = Pattern.compile("^(#+)(.*)").matcher(line);

			if (unorderedMatcher.find()) {
				int level = unorderedMatcher.group(1).length();
				String content = unorderedMatcher.group(2).trim();
				processList(htmlText, listStack, "ul", level, content);
			} else if (orderedMatcher.find()) {
				int level = orderedMatcher.group(1).length();
				String content = orderedMatcher.group(2).trim();
				processList(htmlText, listStack, "ol", level, content);
			} else {
				// Close any open lists before adding non-list content
				while (!listStack.isEmpty()) {
					htmlText.append("</").append(listStack.pop()).append(">");
				}
				htmlText.append(line).append("\n");
			}
		}

		// Close any remaining open lists
		while (!listStack.isEmpty()) {
			htmlText.append("</").append(listStack.pop()).append(">");
		}

		return htmlText.toString();
	}

	/**
	 * Example: after "* a" and "** b" the stack is [ul, ul]; "# c" (level 1, other type) pops
	 * both, emitting "</ul></ul>", then pushes ol and appends "<ol><li>c</li>".
	 */
	private void processList(StringBuilder htmlText, Stack<String> listStack, String listType, int level,
			String content) {
		while (!listStack.isEmpty() && (listStack.size() > level || !listStack.peek().equals(listType))) {
			htmlText.append("</").append(listStack.pop()).append(">");
		}
		while (listStack.size() < level) {
			listStack.push(listType);
			htmlText.append("<").append(listType).append(">");
		}
		htmlText.append("<li>").append(content).append("</li>");
	}

	/**
	 * Longest runs go first because the patterns are lazy: run first, the one-sign rule would read
	 * "== T ==" as an empty h1 built from the first two signs.
	 */
	private String processSections(String wikiText) {
		// XXX: the order is relevant
		wikiText = replaceAll(wikiText, "(?m)^\\s*======\\s*(.*?)\\s*======", s -> "<h6 id=\"" + toId(s) + "\">" + s + "</h6>");
		wikiText = replaceAll(wikiText, "(?m)^\\s*=====\\s*(.*?)\\s*=====", s -> "<h5 id=\"" + toId(s) + "\">" + s + "</h5>");
		wikiText = replaceAll(wikiText, "(?m)^\\s*====\\s*(.*?)\\s*====", s -> "<h4 id=\"" + toId(s) + "\">" + s + "</h4>");
		wikiText = replaceAll(wikiText, "(?m)^\\s*===\\s*(.*?)\\s*===", s -> "<h3 id=\"" + toId(s) + "\">" + s + "</h3>");
		wikiText = replaceAll(wikiText, "(?m)^\\s*==\\s*(.*?)\\s*==", s -> "<h2 id=\"" + toId(s) + "\">" + s + "</h2>");
		wikiText = replaceAll(wikiText, "(?m)^\\s*=\\s*(.*?)\\s*=", s -> "<h1 id=\"" + toId(s) + "\">" + s + "</h1>");
		
		return wikiText;
	}

	/**
	 * Each run of consecutive root-level text and inline elements becomes one <p>, while block
	 * elements stay at root. A copy of the child list is iterated because wrapping moves nodes out
	 * of body.
	 */
	public String wrapRootTextAndInlineElementsInParagraphs(String html) {
		Element body = new Element("body");
		// Parse the HTML string into the body element
		body.html(html);

		// Wrap root text and inline elements in paragraphs
		List<Node> nodesToWrap = new ArrayList<>();
		for (Node node : new ArrayList<>(body.childNodes())) {
			if (node instanceof TextNode) {
				String text = ((TextNode) node).text().trim();
				// Blank text starts no run, but inside an open run the whitespace between inline
				// elements is kept.
				if (!text.isEmpty() || !nodesToWrap.isEmpty()) {
					nodesToWrap.add(node);
				}
			} else if (isInlineElement(node)) {
				nodesToWrap.add(node);
			} else {
				if (!nodesToWrap.isEmpty()) {
					wrapNodesInParagraph(nodesToWrap, body);
				}
			}
		}

		// Wrap any remaining nodes
		if (!nodesToWrap.isEmpty()) {
			wrapNodesInParagraph(nodesToWrap, body);
		}

		// Its return value is unused, because body is rewritten in place.
		convertNewlinesInTextNodesToHtmlBreaks(body);
		return getHtml(body);
	}

	/**
	 * Only the exact tags <u>, </u>, <br> and <br/> pass, so "<b>x</b><br>" becomes
	 * "&lt;b&gt;x&lt;/b&gt;<br>", and "<br />" is escaped too.
	 */
	public String escapeNonInlineTagsAngleBracket(String html) {
		if (html == null || html.isEmpty()) {
			return html;
		}
		StringBuilder out = new StringBuilder((int) (html.length() * 1.1)); // small reserve
		int i = 0;
		int n = html.length();

		while (i < n) {
			// Allow <u> and </u> unchanged
			if (i + 3 <= n && html.startsWith("<u>", i)) {
				out.append("<u>");
				i += 3;
				continue;
			}
			if (i + 4 <= n && html.startsWith("</u>", i)) {
				out.append("</u>");
				i += 4;
				continue;
			}

			// Allow <br> or <br/> unchanged
			if (i + 4 <= n && html.startsWith("<br>", i)) {
				out.append("<br>");
				i += 4;
				continue;
			}
			if (i + 5 <= n && html.startsWith("<br/>", i)) {
				out.append("<br/>");
				i += 5;
				continue;
			}

			// General escaping
			char c = html.charAt(i);
			if (c == '<') {
				out.append("&lt;");
			} else if (c == '>') {
				out.append("&gt;");
			} else {
				out.append(c);
			}
			i++;
		}

		return out.toString();
	}

	/**
	 * Moving the nodes into p detaches them from parent, so inserting p at the first node's
	 * earlier index puts it where the run was.
	 */
	private void wrapNodesInParagraph(List<Node> nodes, Element parent) {
		if (nodes.isEmpty()) {
			return;
		}
		int index = nodes.get(0).siblingIndex();
		Element p = new Element("p");
		for (Node node : nodes) {
			p.appendChild(node);
		}
		parent.insertChildren(index, p); // Insert paragraph before the first node in the list
		nodes.clear();
	}

	/**
	 * Two or more adjacent markers split a paragraph; markers at its edges are dropped and single
	 * ones become breaks. Example: "a%/%b%/%%/%c" gives "<p>a%/:b</p><p>c</p>", and empty pieces
	 * give no paragraph.
	 */
	private String convertNewlinesInTextNodesToHtmlBreaks(Element body) {
		// split paragraphs where there are two or more newline markers
		for (Element p : body.getElementsByTag("p")) {
			// Every <p> here comes from the wrapping step, since input brackets were escaped, so
			// each is a direct child of body and this index is a body position.
			int index = p.siblingIndex();
			String html = getHtml(p);
			html = html.trim();
			String sep = "(\\s*%/%)";
			String[] paragraphs = html.split(sep+sep+"+");
			p.remove();
			for (String paragraph : paragraphs) {
				paragraph = paragraph.replaceAll("^" + sep +"*","");
				paragraph = paragraph.replaceAll(sep +"*$","");
				paragraph = paragraph.replaceAll("%/%", "%/:");
				if (!paragraph.isEmpty()) {
					Element newP = new Element("p");
					newP.html(paragraph);
					body.insertChildren(index++, newP);
				}
			}
		}
		return body.toString();
	}

	String getHtml(Element e) {
		return e.html();
	}

	private boolean isInlineElement(Node node) {
		if (!(node instanceof Element)) {
			return false;
		}
		String tag = ((Element) node).tagName();
		return tag.matches("img|br|a|b|i|strong|em|u|del|mark|span|small|sub|sup|code|kbd|samp|var|abbr|cite|dfn|q|bdo|bdi");
	}

	/**
	 * Longer quote runs go first, so "'''''x'''''" becomes "<i><b>x</b></i>". Matches stay within
	 * one line.
	 */
	private String processStyles(String wikiText) {
		wikiText = wikiText.replaceAll("--(.*?)--", "<del>$1</del>");
		wikiText = wikiText.replaceAll("'''''(.*?)'''''", "<i><b>$1</b></i>");
		wikiText = wikiText.replaceAll("'''(.*?)'''", "<b>$1</b>");
		wikiText = wikiText.replaceAll("''(.*?)''", "<i>$1</i>");
		return wikiText;
	}

	/**
	 * Functions attach to placeholders in template order, so the first escapes the width ($2) and
	 * the second filters the source ($1). Example: "[[Image:a.png|200px]]" gives width="200" and
	 * src="a.png", with the unit dropped.
	 */
	private String processImageLinks(String wikiText) {
		wikiText = replaceAll(wikiText, "\\[\\[\\s*Image:([^|\\]]+?)\\s*\\|\\s*([^\\]]+?)(px|cm)?\\s*\\]\\s*\\]",
				"<img width=\"$2\" border=\"0\" src=\"$1\"/>", expr -> expr.replace("\"", "&quot;"), expr -> toUrlAttribute(expr));
		wikiText = replaceAll(wikiText, "\\[\\[\\s*Image:([^\\]]+?)\\s*\\]\\s*\\]", "<img border=\"0\" src=\"$1\" />", expr -> toUrlAttribute(expr));
		return wikiText;
	}

	private String processLinks(String wikiText) {
		StringBuffer buf = new StringBuffer();
		for (String line : wikiText.split("\n")) {			
			// matches tests the whole string, trying [[target|label]], [[target]], [url text] and
			// [url] in turn. Internal targets become ids, so "[[Main Page]]" gives <a
			// href="Main_Page">Main Page</a>.
			Function<String, String> fct = s -> {
				String reg1="\\[\\[([^|]+)\\|(.+)\\]\\]";
				if (s.matches(reg1)) {
					s = replaceAll(s, reg1, "<a href=\"$1\">$2</a>", expr -> toUrlAttribute(toId(expr)), expr -> Matcher.quoteReplacement(expr.trim()));					
				} else {
					String reg2="\\[\\[(.+)\\]\\]";
					if (s.matches(reg2)) {
						s = replaceAll(s, reg2, "<a href=\"$1\">$1</a>", expr -> toUrlAttribute(toId(expr)),expr -> expr.trim());						
					} else {
						String reg3 = "\\[\\s*([^| ]+?)(\\s*\\|| |\\t\\s*)(.+)\\s*\\]";
						if (s.matches(reg3)) {
							s = replaceAll(s, reg3, "<a href=\"$1\">$3</a>", expr -> toUrlAttribute(convertToExternalUrl(expr)), expr -> convertToExternalDisplayName(expr));														
						} else {
							String reg4 = "\\[\\s*(.+)\\s*\\]";
							if (s.matches(reg4)) {
								s = replaceAll(s, reg4,"<a href=\"$1\">$1</a>", expr -> toUrlAttribute(convertToExternalUrl(expr)), expr -> convertToExternalDisplayName(expr));
							}
						}
					}
				}
				return s;
			};
			line = PatternUtil.replaceLine(line,'[',']',fct);
			buf.append(line);
			buf.append("\n");
		}
		return buf.toString();

	}

	/**
	 * Example: "  My  Title " becomes "My_Title".
	 */
	private String toId(String s) {
		return s.trim().replaceAll("\\s+", "_").replace("\"", "&quot;");
	}

	/**
	 * The check ignores case, whitespace and control characters, so " Java\tScript:x" yields "".
	 * Any other value is returned unchanged except for escaped quotes.
	 */
	private String toUrlAttribute(String s) {
		String normalized = s.replaceAll("[\\s\\x00-\\x1f]", "").toLowerCase();
		if (normalized.startsWith("javascript:")) {
			return "";
		}
		return s.replace("\"", "&quot;");
	}

	/**
	 * The k-th $N in the template receives fcts[k] applied to group N, and placeholders past the
	 * end of fcts take the raw group. Results are appended directly, so '$' and '\' stay literal.
	 * Example: "<a href=\"$1\">$1</a>" with (f, g) puts f(g1) in href and g(g1) as text.
	 */
	private String replaceAll(String s, String reg, String repl, Function<String, String>... fcts) {
		Pattern p = Pattern.compile(reg);
		Matcher m = p.matcher(s);
		StringBuffer buf1 = new StringBuffer();
		int lastIndex1 = 0;
		while (m.find()) {
			buf1.append(s.subSequence(lastIndex1, m.start()));
			Pattern p2 = Pattern.compile("\\$\\d+");
			Matcher m2 = p2.matcher(repl);
			StringBuffer buf2 = new StringBuffer();
			int lastIndex2 = 0;
			int fctIndex = 0;
			while (m2.find()) {
				buf2.append(repl.subSequence(lastIndex2, m2.start()));
				String groupArg = m2.group();
				int groupNr = Integer.parseInt(groupArg.substring(1));
				if (fctIndex < fcts.length) {
					Function<String, String> fct = fcts[fctIndex];
					String replacement = fct.apply(m.group(groupNr));
					buf2.append(replacement);
				} else {
					buf2.append(m.group(groupNr));
				}
				lastIndex2 = m2.end();
				fctIndex++;
			}
			buf2.append(repl.subSequence(lastIndex2, repl.length()));
			buf1.append(buf2.toString());
			lastIndex1 = m.end();
		}
		buf1.append(s.subSequence(lastIndex1, s.length()));
		return buf1.toString();
	}

	/**
	 * A relative path is joined to baseUri by Paths.get, giving a platform path string, while an
	 * absolute one yields the URL's string form. A malformed URL returns the input and a Paths.get
	 * failure returns the URL string; errors are printed, not thrown.
	 */
	private String convertToExternalUrl(String s) {
		if (baseUri != null && isFileUrl(s)) {
			try {
				URL url = new URL(s);
				s = url.toString();
				File f = new File(url.getFile());
				if (!f.isAbsolute()) {
					String filePath = url.getFile();
					s = Paths.get(baseUri.toString(), filePath).toString();
				}
			} catch (MalformedURLException | InvalidPathException e) {
				e.printStackTrace();
			}
		}
		return s;
	}

	private boolean isFileUrl(String url) {
		return url.toLowerCase().startsWith("file");
	}

	/**
	 * '+' becomes %2B before decoding, so it is kept rather than turned into a space. Example:
	 * "file:my%20doc.txt" shows as "my doc.txt".
	 */
	private String convertToExternalDisplayName(String s) {
		s = s.trim();
		try {
			// Percent escapes are decoded for display, e.g. "my%20file" becomes "my file";
			// malformed escapes leave the trimmed text unchanged.
			// Encoded angle brackets are decoded as entities, so they cannot form tags.
			s = URLDecoder.decode(s.replace("+", "%2B").replaceAll("(?i)%3C", "&lt;").replaceAll("(?i)%3E", "&gt;"), "utf-8");
		} catch (UnsupportedEncodingException e) {
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		if (s.toLowerCase().startsWith("file:")) {
			s = s.substring("file:".length());
		}
		return s;
	}

	private String replaceAll(String text, String patternS,
			Function<String, String> converter) {
		Pattern pattern = Pattern.compile(patternS);
		Matcher matcher = pattern.matcher(text);
		StringBuffer buf = new StringBuffer();
		int last = 0;
		while (matcher.find()) {
			buf.append(text.subSequence(last, matcher.start()));
			String s = converter.apply(matcher.group(1));
			buf.append(s);
			last = matcher.end();
		}
		buf.append(text.subSequence(last, text.length()));
		text = buf.toString();
		return text;
	}

	/**
	 * The first |} after {| closes a table, matched across lines, and the result is one line of
	 * HTML. Rows split at "|-" lines, and text before a row's first cell separator, such as
	 * attributes after {|, is not emitted.
	 */
	private String parseTables(String wikiText) {
		String tableStartPattern = "\\{\\|";
		String tableEndPattern = "\\|\\}";
		String rowPattern = "\\n\\s*\\|-\\s*\\n";
		// Group 1 is the separator: "|" or "!" at the start of a row or line, or an inline "||" or
		// "!!". Group 4 is the content, which ends lazily at the next separator or at the row end.
		String cellSep = "((^|\\n)\\s*(\\||!)|!!|\\|\\|)";
		String cellPattern = cellSep + "(.+?)(" + cellSep + "|$)";

		Pattern tablePattern = Pattern.compile(tableStartPattern + "(.*?)" + tableEndPattern,
				Pattern.DOTALL);
		Matcher tableMatcher = tablePattern.matcher(wikiText);

		StringBuffer htmlText = new StringBuffer();

		while (tableMatcher.find()) {
			String tableContent = tableMatcher.group(1).trim();
			// drop newline markers inside the table
			tableContent = removeNewlineMarkers(tableContent);
			StringBuilder tableHtml = new StringBuilder("<table>");

			String[] rows = tableContent.split(rowPattern);
			for (String row : rows) {
				tableHtml.append("<tr>");
				Pattern cellPatternCompiled = Pattern.compile(cellPattern, Pattern.DOTALL);
				Matcher cellMatcher = cellPatternCompiled.matcher(row);

				int colIndex = 0;
				// Resuming at the content's end lets one cell's closing separator open the next,
				// so "|a||b" gives <td>a</td><td>b</td>.
				while (cellMatcher.find(colIndex)) {
					String cell = cellMatcher.group(4).trim();
					// Only the text after the last pipe stays, so style="x"| text becomes "text".
					if (cell.contains("|")) {
						int index = cell.lastIndexOf("|");
						cell = cell.substring(index + 1).trim();
					}
					String separator = cellMatcher.group(1).trim();
					colIndex = cellMatcher.end(4);
					if (separator.equals("|") || separator.equals("||")) {
						tableHtml.append("<td>").append(cell.trim()).append("</td>");
					} else if (separator.equals("!") || separator.equals("!!")) {
						tableHtml.append("<th>").append(cell.trim()).append("</th>");
					}
				}
				tableHtml.append("</tr>");
			}
			tableHtml.append("</table>");

			// The generated table HTML is quoted before it goes in as a replacement string, so any
			// "$" or "\" in cell text stays literal in appendReplacement.
			tableMatcher.appendReplacement(htmlText, Matcher.quoteReplacement(tableHtml.toString()));
		}
		tableMatcher.appendTail(htmlText);
		return htmlText.toString();
	}

	/**
	 * Used on table content and, in convert, on the markers left outside paragraphs.
	 */
	private String removeNewlineMarkers(String in) {
		in = in.replaceAll("%/%", "");
		return in;
	}

}
