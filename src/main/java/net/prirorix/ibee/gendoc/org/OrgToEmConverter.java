/*
 * Converts org-mode text into HTML markup, one line at a time, in convert. A mode field and the
 * shape of each line decide where it goes: source blocks are copied verbatim inside xmp tags,
 * lines starting with | become table rows, lines starting with - build nested ul/li lists, # lines
 * are set aside in controlBuf, blank lines close and open a div, and other text goes through
 * processLine for inline markup. processLine applies the Replacement list that initReplacements
 * fills, which convert does first. All output is appended to the shared buf field.
 */
package net.prirorix.ibee.gendoc.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.gendoc.RefResolver;
import net.prirorix.ibee.util.Tuple;
import net.prirorix.ibee.util.string.StringUtil;

public class OrgToEmConverter {

	/**
	 * Output of the current convert call; convert gives it a new buffer, and write, writeln,
	 * createUls and the li helpers all append to it.
	 */
	StringBuffer buf;
	
	/**
	 * One inline rule: patternPre and patternEnd must surround the match but stay in the output
	 * untouched, because findNext reports only the span of the middle pattern, and only that span
	 * is handed to replFct.
	 */
	public class Replacement{
		public String patternPre;
		public String pattern;
		public String patternEnd;
		public Function<String,String> replFct;
		public Replacement(String patternPre,String pattern, String patternEnd,Function<String,String> replFct) {
			this.patternPre = patternPre;
			this.pattern = pattern;
			this.patternEnd = patternEnd;
			this.replFct = replFct;
		}
	}

	public class TokenBasedReplacement implements Function<String,String>{

		// Strips the start and end tokens and passes the inner text,
		// processed recursively if rec is set, to the replacement function
		public String tokenStart;
		public String tokenEnd;
		public boolean rec;
		public Function<String,String> replFct;
		
		public TokenBasedReplacement(String tokenStart,String tokenEnd,Function<String,String> replFct,boolean rec) {
			this.tokenStart = tokenStart;
			this.tokenEnd = tokenEnd;
			this.replFct = replFct;
			this.rec = rec;
		}

		@Override
		public String apply(String s) {
			// A missing token is tolerated and that side is left unstripped; with an empty
			// tokenEnd, endsWith is true and the substring removes nothing.
			if(s.startsWith(tokenStart)) {
				s = s.substring(tokenStart.length());
			}
			if(s.endsWith(tokenEnd)) {
				s = s.substring(0,s.length()-tokenEnd.length());
			}
			// Nested markup is converted first, so '*a /b/ c*' gives '<strong>a <i>b</i>
			// c</strong>'.
			if(rec) {
				s = processLine(s); // TODO this can mess up things!
			}
			return replFct.apply(s);
		}
	}
	
	

	public class TokenReplacement extends TokenBasedReplacement{
		public TokenReplacement(String tokenStart,String tokenEnd,String newTokenStart,String newTokenEnd,boolean rec) {
			super(tokenStart,tokenEnd,
					(s)->String.format("%s%s%s", newTokenStart,s,newTokenEnd)
					,rec);
		}	
		/**
		 * The matched text is dropped and newToken is written instead.
		 */
		public TokenReplacement(String tokenStart,String newToken) {
			super(tokenStart,"",(s)->String.format("%s",newToken),false);
		}	
	}
	
	public class TokenTagReplacement extends TokenReplacement{
		public TokenTagReplacement(String tokenStart,String tokenEnd,String newTag,boolean rec) {
			super(tokenStart,tokenEnd,"<"+newTag+">","</"+newTag+">",rec);
		}	
	}
	
	public class SingleTagTokenReplacement extends TokenReplacement{
		public SingleTagTokenReplacement(String token,String newToken) {
			super(token,"<"+newToken+"/>");
		}	
	}

	/**
	 * Nesting depth of open ul tags and the indent of the last list item; -1 lets the first item's
	 * indent always count as deeper.
	 */
	int currentUlLevel = 0;
 	int currentUlIndent = -1;
 	/**
 	 * Holds the # lines seen since the last blank line; addFigure reads the image width from it.
 	 */
 	StringBuffer controlBuf;
 	
	/**
	 * Empty for ordinary text, "source" inside a #+BEGIN_SRC block, "table" while rows are being
	 * written.
	 */
	String mode = "";

	/**
	 * Maps a list item's indent in spaces to the ul level it opened, so a later item at a known
	 * indent can close back to that level.
	 */
	Map<Integer,Integer> indents = new HashMap<>();
	
	boolean liTagIsOpen = false;

	List<Replacement> replacements = new ArrayList<>();

	RefResolver refResolver = s->s.toLowerCase();
	
	private void initReplacements() {
		// Search patterns are regular expressions and are escaped by hand
		replacements.add(new Replacement("",buildPatternSingle("\\\\\\\\"),"",new TokenReplacement("\\\\","<br>")));
		replacements.add(new Replacement("",buildPatternSingle("\\\\newline"),buildEndPattern(),new TokenReplacement("\\newline","<br>")));
		
		// The non-greedy match keeps two [[...]] links on one line apart.
		replacements.add(new Replacement("",buildPatternSimple("\\[\\[", "\\]\\]"),"",new TokenBasedReplacement("[[", "]]", this::resolveReference,false)));  
		
		// These four rules need a delimiter or the scan start before and after the token, so in 'a
		// *b* c' only '*b*' is replaced, giving 'a <strong>b</strong> c'.
		replacements.add(new Replacement(buildStartPattern(),buildPattern("<",">"),buildEndPattern(),new TokenTagReplacement("<",">","pre",true)));
		replacements.add(new Replacement(buildStartPattern(),buildPattern("="),buildEndPattern(),new TokenTagReplacement("=","=","strong",true)));
		replacements.add(new Replacement(buildStartPattern(),buildPattern("\\*"),buildEndPattern(),new TokenTagReplacement("*","*","strong",true)));
		replacements.add(new Replacement(buildStartPattern(),buildPattern("/"),buildEndPattern(),new TokenTagReplacement("/","/","i",true)));		
	}	
	
	public static String tokenDelimiter = "[\\s,?;.:!\"'()\\-*]";
	
	private String buildPatternSingle(String tokenStart) {
		return String.format("%s",tokenStart);
	}
	
	private String buildPatternSimple(String tokenStart,String tokenEnd) {
		return String.format("%s.*?%s",tokenStart,tokenEnd);
	}
	
	private String buildStartPattern() {
		return String.format("^|%s",tokenDelimiter);
	}

	private String buildPattern(String token) {
		return buildPattern(token, token);
	}

	private String buildPattern(String tokenStart,String tokenEnd) {
		// The inner text must start and end with a non-space character, so '=a=' matches and '= a
		// =' does not.
		return String.format("%s(\\S|(\\S.*?\\S))%s",tokenStart,tokenEnd);
	}

	private String buildEndPattern() {
		return String.format("%s|$",tokenDelimiter);
	}	
	
	public void setRefResolver(RefResolver resolver) {
		this.refResolver = resolver;
	}
	
	public String convert(String in) {
		initReplacements();
		controlBuf = new StringBuffer();
		buf = new StringBuffer(); 
		for(String line : in.split("\n")) {
			// Lines inside a source block skip all inline processing; the BEGIN and END lines are
			// replaced by the xmp tags.
			if(mode.equals("source")){
				if(line.trim().startsWith("#+END_SRC")){
					mode = "";
					buf.append("</xmp>");
				} else {
					buf.append(line);
					buf.append("\n");
				}
			} else if(line.trim().startsWith("#+BEGIN_SRC")) {
				buf.append("<xmp>");
				mode = "source";
			} else if(line.trim().length()==0) {
				// Forgetting the earlier # lines makes an image width apply only within its own
				// paragraph.
				buf.append("\n</div><div/>");
				controlBuf = new StringBuffer();
			} else if(line.trim().startsWith("#")) {
				// Write control stuff to new buffer for evaluation of latex#creation
				controlBuf.append(line);
				controlBuf.append("\n");
			} else {
				// Example: '- a', '  - b', '- c' gives
				// '<ul><li>a</li><ul><li>b</li></ul><li>c</li></ul>': indent 0 opens level 1,
				// indent 2 is deeper and opens level 2, and indent 0 is found in indents, so
				// createUls(1-2) closes one ul.
				if(line.trim().startsWith("- ")) {
					this.closeOpenLi();
					int ulIndent = this.countIndent(line);
					line = line.trim().substring(0);
					if(indents.containsKey(ulIndent)) {
						Integer restoreUlLevel = indents.get(ulIndent);
						// Close uls that are too deep
						createUls(restoreUlLevel-(currentUlLevel));
						currentUlLevel = restoreUlLevel;
						currentUlIndent = ulIndent;
						cleanIndents(restoreUlLevel);
					} else if(ulIndent > currentUlIndent) {
						currentUlLevel++;
						currentUlIndent = ulIndent;
						indents.put(currentUlIndent,currentUlLevel);
						createUls(1);
					} else {
						// An item indented less than the current one, at an indent not in indents,
						// fits no open level; it is reported and still opened as an item at the
						// current level.
						System.err.println("Corrupt indention in line '"+line+"'");
					}
					// We cannot use /li and li, since some lines are multi-lines
					openLiTag();
					line = line.substring(2);
				} else {
					if(currentUlLevel >= 0) {
						// Only a line starting with white space still belongs to the ul; any other line closes it
						if(line.isEmpty() || (!line.startsWith(" "))) {
							this.closeOpenLi();
							this.closeOpenUls();
						}
					}
				}
				// Blank and # lines are handled above and leave a table open; any other line that
				// does not start with | closes the table before it is processed.
				if(line.trim().startsWith("|")) {
					if(mode.equals("table")){
						addTableRow(line);
					} else {
						mode = "table";
						createTable(line);				
					}
				} else {
					if(mode.equals("table")){
						finishTable(line);
						mode = "";
					}
					line = this.processLine(line);
					buf.append(line);
				}
			}
		}
		// Lists and a table still open at the end of input are closed here.
		closeOpenLi();
		closeOpenUls();
		if(mode.equals("table")){
			finishTable("");
			mode = "";
		}		
		return buf.toString();
	}

	private String resolveReference(String ref) {
		if(isImage(ref)) {
			return addFigure(ref);
		} else {
			return addReference(ref); 
		}
	}

	private String addReference(String ref) {
		String target = refResolver.resolve(ref);
		// Id of generated topic is lower case by default, so it should be the ref, except if refresolver modifies it!
		return String.format("<a href=\"#%s\">%s</a>", target, ref);
	}

	private boolean isImage(String ref) {
		ref = ref.toLowerCase();
		// The check runs on the lowercased text.
		if(ref.endsWith(".jpg") || ref.endsWith(".pdf") || ref.endsWith("png"))
			return true;
		return false;
	}

	private void openLiTag() {
		this.closeOpenLi();
		buf.append("<li>");
		this.liTagIsOpen = true;
	}

	private void closeOpenLi() {
		if(this.liTagIsOpen) {
			buf.append("</li>");
			this.liTagIsOpen = false;
		}
	}

	private void closeOpenUls() {
		createUls(-currentUlLevel);
		indents.clear();
		currentUlLevel = 0;
		currentUlIndent = -1;		
	}

	private void cleanIndents(Integer maxIndent) {
		indents.entrySet().removeIf(entry -> entry.getKey().intValue()>maxIndent.intValue());
	}

	/**
	 * At each step, the replacement whose match starts earliest wins; on a tie the one listed
	 * first wins, since only a strictly smaller start replaces the choice. The text before the
	 * match is copied, the replaced text appended, and scanning resumes after the match. When
	 * nothing matches, the rest of the line is copied and the loop ends.
	 */
	private String processLine(String line) {
		StringBuffer out = new StringBuffer();
		for(int index = 0;index < line.length();index++) {
			boolean replaced = false;
			Replacement repl = null;
			Tuple<Integer, Integer> match = null;
			for(Replacement next : replacements) {
				Tuple<Integer,Integer> nextMatch = this.findNext(line,next.patternPre,next.pattern,next.patternEnd,index);
				if(nextMatch!=null) {
					if(match == null || nextMatch.first < match.first) {
						match = nextMatch;
						repl = next;
					}
				}
			}
			if(repl!=null) {
				out.append(line.subSequence(index,match.first));
				String expr = line.substring(match.first,match.second);
				String replacedExpr = repl.replFct.apply(expr);
				out.append(replacedExpr);
				index = match.second-1; // +1 would be expected, but index will be incremented in for loop automatically
				replaced = true;
			}
			if(!replaced) {
				out.append(line.substring(index));
				index = line.length()-1;
			}
		}
		return out.toString();
	}
	
	private int processCommand(String line,int index,String tag,String replTag,StringBuffer out) {
		out.append(replTag);
		return index + tag.length() - 1;
	}
	

	private Tuple<Integer,Integer> findNext(String line, String patternPre,String pattern,String patternPost,int index) {
		// Group 2 is the middle pattern, and its offsets are shifted by index back to positions in
		// line; because matching runs on the substring, ^ in a prefix matches at index itself.
		Pattern regex = Pattern.compile(String.format("(%s)(%s)(%s)",patternPre,pattern,patternPost));
		String s = line.substring(index);
		Matcher matcher = regex.matcher(s);
		if(matcher.find()) {
			return new Tuple<Integer,Integer>(index+matcher.start(2),index+matcher.end(2));
		}
		return null;
	}
	
	private String addFigure(String path) {
		StringBuffer buf = new StringBuffer();
		
		path = path.trim();
		String imgSource = path;
		imgSource = imgSource.replaceAll("\\.pdf", ".png");
		
		if(imgSource.endsWith(".pdf")) {
			buf.append(String.format("<embed src='%s'/>", imgSource));
		} else {			 
			// Without an #+ATTR_LATEX width the img gets no style attribute.
			String width = getWidthFromControlBuf();
			buf.append(String.format("<img src='%s'", imgSource));
			if(width!=null) {
				// TODO values are hard-coded to textwidth
				buf.append(String.format(" style='width:%s;'", width));
			}
			buf.append("/>");
		}
		return buf.toString();
	}
	
	private String getLatexArgAfter(String key, String line) {
		// Captures the first run of non-space text after key, e.g. ':width 0.5\textwidth :x'
		// yields '0.5\textwidth'.
		Pattern pattern = Pattern.compile(key+"\\s+(.+?)(\\s+|$)");
		Matcher matcher = pattern.matcher(line);	
		if(matcher.find()) {
			return line.substring(matcher.start(1), matcher.end(1)).trim();
		}
		return null;
	}

	private String getWidthFromControlBuf() {
		for(String line : controlBuf.toString().split("\n")) {
			line = line.trim();
			if(line.startsWith("#+ATTR_LATEX:")) {
				if(line.contains(":width")) {
					String width = getLatexArgAfter(":width", line);
					// A fraction of \textwidth becomes a percentage: 0.5\textwidth gives 0.5*100,
					// written as '50.0%'; any other width string is returned as it stands.
					if(width!=null && width.endsWith("\\textwidth")) {
						int index = width.indexOf("\\");
		            	double widthDouble = StringUtil.toDouble(width.substring(0,index).trim(),1.0)*100;
		            	return widthDouble + "%";
					} else {
						return width;
					}
				}
			}
		}
		return null;
	}



	private void createTable(String line) {
		writeln();
		writeln("<div>");
		writeln("<table width='100%'>");
		// First line also is a table row
		this.addTableRow(line);
	}
	
	private void addTableRow(String line) {
		line = line.trim();
		// Divider rows such as |---+---| contain only |, - and + and produce no output.
		if(line.matches("[|\\-+]+")){
			// divider
			return;
		}
		write("<tr>");
		if(line.startsWith("|")) {
			line = line.substring(1);
		}
		if(line.endsWith("|")) {
			line = line.substring(0, line.length()-1);
		}
		// Each cell is written as <td> followed by its trimmed text, and one newline ends the row.
		for(String arg : line.split("\\|")){
			write("<td>");
			arg = arg.trim();
			buf.append(arg);
		}
		writeln("");
	}

	private void finishTable(String line) {
		writeln("</table>");
		writeln("</div>");
	}
	
	int countIndent(String line) {
		int cnt = 0;
		// Counts leading spaces only; callers pass lines whose trimmed text starts with '- ', so a
		// non-space character ends the loop.
		while(line.charAt(cnt)==' ') {
			cnt++;
		}
		return cnt;
	}		
		
	/**
	 * A positive nr opens that many ul tags, a negative nr closes -nr of them, and zero writes
	 * nothing.
	 */
	void createUls(int nr) {
		if(nr > 0) {
			for(int i=0;i<nr;i++) {
				buf.append("<ul>");
			}
		} else {
			for(int i=0;i<-nr;i++) {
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
		write(msg+"\n");
	}

	
}
