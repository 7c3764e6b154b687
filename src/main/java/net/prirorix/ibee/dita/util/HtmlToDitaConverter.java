/*
 * Converts an HTML fragment into a tree of DITA elements by splitting it on "<" and walking the
 * pieces in order as open tags, close tags and plain text, without an XML parser. A list used as a
 * stack holds the open DITA elements. An open tag creates an element and appends it to the stack
 * top, and most branches also push it. The matching close tag pops it and passes any text after
 * the closing ">" to completePreviousDita, which appends that text to the new top. Anchors are
 * built by createXRef from a regular expression, and the last loop attaches the stack to the body.
 */
package net.prirorix.ibee.dita.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.items.DitaPre;
import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTitle;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.items.DitaXRef;

/**
 * Has only static methods; each conversion keeps its state in local variables.
 */
public class HtmlToDitaConverter {

	/**
	 * The int level sets the "Indent" and "Level" class suffixes; changes made to it here stay
	 * local because it is passed by value. currentDiv receives output only when content holds no
	 * "<" at all; in every other case all output goes to body.
	 */
	public static void htmlToDita(String content, DitaElement currentDiv, DitaElement body, int level)
	{
		String rest = content;
		// Example: "<p>Hi</p>tail" splits into "", "p>Hi" and "/p>tail"; the empty first piece
		// comes from the leading "<" and is skipped below.
		String [] segments = rest.split("<");
		// With no "<" the whole content is one text run, added to currentDiv as a single string
		// with an Indent class unless body is a list item.
		if (segments.length==1) {
			DitaString p = DitaFactory.getInstance().createString();
			if (!(body instanceof DitaLi)) {
				p.addOutputClass("Indent"+level);
			}
			DitaUtil.appendString(segments[0], p);
			currentDiv.append(p);
			return;
		}
		List<DitaElement> ditaStack = new ArrayList<>();
		// The stack's bottom element is a fresh section that gathers top-level content; it reaches
		// body only in the final loop.
		DitaElement firstDiv = DitaFactory.getInstance().createSection();
		ditaStack.add(firstDiv);

		for (String contentBeforeNextOpenTag : segments) {
			if (contentBeforeNextOpenTag.length()==0) {
				continue;
			}
			// check for open tag
			
		    // UTF-8 bytes of the private-use bullet character U+F0B7
			byte[] array = { (byte) 0xef, (byte) 0x82, (byte) 0xb7 };

			String bullet;
			try {
				// UTF-8 is a charset every Java platform must support, so the catch only wraps the
				// checked exception.
				bullet = new String(array, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IbeeException(e);
			}
		    // Check if we need to create a new div
		    String [] subTags = contentBeforeNextOpenTag.split(bullet);
		    boolean close = false;
		    // Text before the first bullet is parsed as tag and content; each later piece becomes
		    // a list item after the tag branches.
		    String nextTag = subTags[0];
		    // A piece without ">" is plain text; for "a < b" the piece " b" is appended to the
		    // stack top and the separating "<" is dropped.
		    boolean text = !contentBeforeNextOpenTag.contains(">");
		    if (text) {
		    	DitaElement element = ditaStack.get(ditaStack.size()-1);
		    	DitaUtil.appendString(subTags[0], element);
		    } else {
			    // Closing tags keep their slash after the split, e.g. "/p>tail" becomes nextTag
			    // "p>tail".
			    if (contentBeforeNextOpenTag.startsWith("/")) {
			    	close = true;
			    	nextTag = subTags[0].substring(1);
			    }
		    }
			
		    // Entry 0 is the tag name with its attributes and later entries are the text after the
		    // tag, which the branches join again without ">": "span style=x>A>B" gives tagText
		    // "AB".
		    String [] tagWithContent = nextTag.split(">");
		    
			String tagName = tagWithContent[0].trim();
			if (text) {
				// plain text, appended above; only its bullets are handled below
			} else if (tagName.equalsIgnoreCase("p") || tagName.startsWith("p ")) {
				// The "p " test needs a space after the name, so "pre" falls through to its own
				// branch.
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					// The p is pushed so that following text and tags nest inside it; it takes an
					// Indent class unless its parent is a list item.
					DitaElement p = DitaFactory.getInstance().createP();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(p);
					ditaStack.add(p);
					if (!(element instanceof DitaLi)) {
						p.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, p);
					}
				}
			} else if (tagName.equalsIgnoreCase("span") || tagName.startsWith("span")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					// span, i, u, b and unknown tags all open a DitaString with the "justify"
					// class; i, u and b add their style only on close.
					DitaString span = DitaFactory.getInstance().createString();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(span);
					ditaStack.add(span);
					span.addOutputClass("justify");
					if (!(element instanceof DitaLi)) {
						span.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, span);
					}
				}
			} else if (tagName.equalsIgnoreCase("ul") || tagName.startsWith("ul")) {
				if (close) {
					// Unlike most closing tags, text after "</ul>" is not passed to
					// completePreviousDita.
					ditaStack.remove(ditaStack.size()-1);
				} else {
					DitaElement parent = ditaStack.get(ditaStack.size()-1);
					// The ul is pushed so that following li tags append into it.
					DitaUl ul = DitaFactory.getInstance().createUl();
					ditaStack.add(ul);
					parent.append(ul);
				}
			} else if (tagName.equalsIgnoreCase("li") || tagName.startsWith("li")) {
				if (close) {
					// Opening li raises level and closing lowers it: from level 0 an outer li gets
					// Level1, a nested li Level2, and after "</li>" level is back to 1.
					level--;
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaElement parent = ditaStack.get(ditaStack.size()-1);
					level++;
					DitaLi li = DitaFactory.getInstance().createLi();
					ditaStack.add(li);
					parent.append(li);
					li.addOutputClass("Level"+level);
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, li);
					}
				}
			} else if (tagName.equalsIgnoreCase("pre") || tagName.startsWith("pre")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					// The pre sits inside a p and only the p is pushed, so text right after
					// "<pre>" goes into the pre while later content goes into the p.
					DitaP p = DitaFactory.getInstance().createP();
					DitaPre pre = DitaFactory.getInstance().createPre();
					p.append(pre);
					DitaElement parent = ditaStack.get(ditaStack.size()-1);
					parent.append(p);
					ditaStack.add(p);
					if (!(parent instanceof DitaLi)) {
						p.addOutputClass("Indent"+level);
						pre.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, pre);
					}
				}
			} else if (tagName.equalsIgnoreCase("i") || tagName.startsWith("i ")) {
				if (close) {
					// The popped element receives the italic style through propagateStyle before
					// trailing text goes to the new top.
					DitaElement element = ditaStack.remove(ditaStack.size()-1);
					DitaUtil.propagateStyle(element, "italic");
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaString span = DitaFactory.getInstance().createString();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(span);
					ditaStack.add(span);
					span.addOutputClass("justify");
					if (!(element instanceof DitaLi)) {
						span.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, span);
					}
				}
			} else if (tagName.equalsIgnoreCase("u") || tagName.startsWith("u ")) {
				if (close) {
					DitaElement element = ditaStack.remove(ditaStack.size()-1);
					DitaUtil.propagateStyle(element, "underline");
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaString span = DitaFactory.getInstance().createString();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(span);
					ditaStack.add(span);
					span.addOutputClass("justify");
					if (!(element instanceof DitaLi)) {
						span.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, span);
					}
				}
			} else if (tagName.equalsIgnoreCase("b") || tagName.startsWith("b ")) {
				if (close) {
					DitaElement element = ditaStack.remove(ditaStack.size()-1);
					DitaUtil.propagateStyle(element, "bold");
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaString span = DitaFactory.getInstance().createString();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(span);
					ditaStack.add(span);
					span.addOutputClass("justify");
					if (!(element instanceof DitaLi)) {
						span.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, span);
					}
				}
			} else if (tagName.equalsIgnoreCase("table") || tagName.startsWith("table")) {
				if (close) {
					// Empty rows are removed only when the top really is a DitaTable.
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					if (element instanceof DitaTable) {
						DitaUtil.removeEmptyRow((DitaTable)element);
					}
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					// The table is wrapped in a section, but only the table is pushed, so after
					// "</table>" the stack top is the element that held the section.
					DitaSection div = DitaFactory.getInstance().createSection();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(div);
					DitaTable table = DitaFactory.getInstance().createTable();
					div.append(table);
					ditaStack.add(table);
				}
			} else if (tagName.equalsIgnoreCase("tr") || tagName.startsWith("tr")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaRow tr = DitaFactory.getInstance().createRow();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(tr);
					ditaStack.add(tr);
				}
			} else if (tagName.equalsIgnoreCase("th") || tagName.startsWith("th")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaEntry th = DitaFactory.getInstance().createEntry();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(th);
					ditaStack.add(th);
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, th);
					}
				}
			} else if (tagName.equalsIgnoreCase("td") || tagName.startsWith("td")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaEntry td = DitaFactory.getInstance().createEntry();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(td);
					ditaStack.add(td);
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, td);
					}
				}
			} else if (tagName.equalsIgnoreCase("br/") || (tagName.startsWith("br")&&tagName.endsWith("/"))) {
				// Only "br/" or "br .../" reach this branch; a plain "<br>" takes the default span
				// branch.
				DitaElement lastDitaElement = ditaStack.get(ditaStack.size()-1);
				// Outside list items, and when more than the bottom section is open, a break pops
				// the current element, appends a copy of it beside it under the element below,
				// places a new p in that copy, and continues in the copy. Example: stack [section,
				// p] with "A<br/>B" leaves "A" in p and appends "B" to the copy.
				if (!(lastDitaElement instanceof DitaLi) && ditaStack.size()>1) {
					lastDitaElement = ditaStack.remove(ditaStack.size()-1);
					DitaElement previousDitaElement = ditaStack.get(ditaStack.size()-1);
					DitaElement emptyCopyOfLastDitaElement = DitaUtil.createCopyDita(lastDitaElement);
					previousDitaElement.append(emptyCopyOfLastDitaElement);
					DitaElement p = DitaFactory.getInstance().createP();
					emptyCopyOfLastDitaElement.append(p);
					ditaStack.add(emptyCopyOfLastDitaElement);
					lastDitaElement = emptyCopyOfLastDitaElement;
				}
				if (tagWithContent.length>1) {
					String tagText = "";
					for (int i=1;i<tagWithContent.length;i++) {
						tagText+=tagWithContent[i];
					}
					DitaUtil.appendString(tagText, lastDitaElement);
				}
			} else if (tagName.startsWith("a")) {
				if (close) {
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					// The link text lies inside this piece, so the anchor is rebuilt for
					// createXRef: "a href=\"x\">Go" becomes "<a href=\"x\">Go</a>".
					String tagText = "<"+contentBeforeNextOpenTag+"</a>";
					DitaXRef ref = createXRef(tagText);
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(ref);
				}
			} else if (tagName.matches("(?s)h\\d+( .*)?")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					// A heading becomes a p holding a section holding a title; the p is pushed,
					// and the text right after the opening tag becomes the title text.
					DitaElement p = DitaFactory.getInstance().createP();
					DitaSection section = DitaFactory.getInstance().createSection();
					DitaTitle title = DitaFactory.getInstance().createTitle();
					// indexOf returns -1 rather than null when there is no space, so the null test
					// never fails.
					Integer lastPosition = tagName.indexOf(" ");
					Integer titleLevel = 1;
					// "h2 class=t" has its space at 2 and yields "2"; "h3" gives -1 and yields
					// substring(1) "3". The regex above ensures only digits sit between "h" and
					// the first space.
					if (lastPosition!=null&&lastPosition>1) {
						titleLevel = Integer.valueOf(tagName.substring(1,lastPosition));
					} else {
						titleLevel = Integer.valueOf(tagName.substring(1));
					}
					title.setLevel(titleLevel);
					section.append(title);
					p.append(section);
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(p);
					ditaStack.add(p);
					
					if (!(element instanceof DitaLi)) {
						p.addOutputClass("Indent"+level);
					}

					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						title.setText(tagText);
					}
				}
			} else if (tagName.contains("img")) {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					// The src value is the text between the first pair of double quotes after
					// "src=": for "img src=\"file:/a.png\"" the quote split gives "" and
					// "file:/a.png". A single-quoted or missing src adds no image.
					String [] splitTagValues1 = tagName.split("src=");
					if (splitTagValues1.length>1) {
						String splitTagSrc = splitTagValues1[1];
						String [] splitSrcValues = splitTagSrc.split("\"");
						if (splitSrcValues.length>1) {
							String imgPath = splitSrcValues[1];
							// Drops the six-character "file:/" prefix: "file:/img/a.png" becomes
							// "img/a.png".
							if (imgPath.startsWith("file:/")) {
								imgPath = imgPath.substring(6);
							}
							// The image is not pushed, so text after the tag goes to the element
							// that holds it.
							DitaImage img = DitaFactory.getInstance().createImage();
							img.setHref(imgPath);
							img.addOutputClass("display_block");
							element.append(img);
							if (!(element instanceof DitaLi)) {
								img.addOutputClass("Indent"+level);
							}
						}
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, element);
					}
				}
			} else {
				if (close) {
					ditaStack.remove(ditaStack.size()-1);
					completePreviousDita(tagWithContent, ditaStack, level);
				} else {
					DitaString span = DitaFactory.getInstance().createString();
					DitaElement element = ditaStack.get(ditaStack.size()-1);
					element.append(span);
					ditaStack.add(span);
					span.addOutputClass("justify");
					if (!(element instanceof DitaLi)) {
						span.addOutputClass("Indent"+level);
					}
					if (tagWithContent.length>1) {
						String tagText = "";
						// A tag whose attributes contain "border-top" gets "!" before its text.
						if (tagName.contains("border-top")) {
							tagText="!";
						}
						for (int i=1;i<tagWithContent.length;i++) {
							tagText+=tagWithContent[i];
						}
						DitaUtil.appendString(tagText, span);
					}
				}
			}
			// Now deal with the special characters
		    if (subTags.length>1) {
		    	// it is an unsorted list
		    	for (int j=1;j<subTags.length;j++) {
			    	// Each text piece after a bullet becomes a list item one level deeper, pushed
			    	// onto the stack without a parent so the final loop attaches it.
			    	DitaLi li = DitaFactory.getInstance().createLi();
			    	ditaStack.add(li);
			    	li.addOutputClass("Level"+(level+1));
					DitaUtil.appendString(subTags[j], li);
		    	}
		    	// A new section is pushed so content after the bullet items does not go into the
		    	// last item.
		    	DitaSection nextDiv = DitaFactory.getInstance().createSection();
		    	ditaStack.add(nextDiv);
		    }
		}
		
		// add the rest of the stack to the body, but not what was appended to the element below it
		for (int index = 0; index < ditaStack.size(); index++) {
			DitaElement ditaElement = ditaStack.get(index);
			// Elements appended to their parent when opened are skipped, so only detached ones
			// reach body: the first section, bullet items and the sections after them. With an
			// unclosed p on [section, p], only the section is appended.
			if (index > 0 && ditaStack.get(index - 1).getChildren().contains(ditaElement)) {
				continue;
			}
			if (ditaElement instanceof DitaLi) {
				// Each detached list item gets its own ul, so consecutive bullet items end up in
				// separate lists.
				DitaUl subUl = DitaFactory.getInstance().createUl();
				body.append(subUl);
				subUl.append(ditaElement);
			} else {
				body.append(ditaElement);
			}
		}
	}
	
	/**
	 * Joins the pieces after the tag name and appends them to the stack top; an empty list or
	 * empty joined text leaves the elements unchanged.
	 */
	public static void completePreviousDita(String [] tagWithContent, List<DitaElement> ditaElements, int level) {
		if (ditaElements.size()==0) {
			return;
		}
		DitaElement topElement = ditaElements.get(ditaElements.size()-1);
		if (tagWithContent.length>1) {
			String tagText = "";
			for (int i=1;i<tagWithContent.length;i++) {
				tagText+=tagWithContent[i];
			}
			if (!tagText.isEmpty()) {
				DitaUtil.appendString(tagText, topElement);
			}
		}
	}
	
	/**
	 * The pattern matches only when href is the first attribute and in double quotes, and it stops
	 * at the first "</a>"; with no match the xref is returned without href or text. Example: "<a
	 * href=\"x.html\">Go</a>" sets href "x.html" and text "Go".
	 */
	private static DitaXRef createXRef(String value) {
		DitaXRef ref = DitaFactory.getInstance().createXRef();
		String pattern = "<a\\s*href\\s*=\\s*\"(.*?)\"\\s*>(.*?)</a>";
		
		// Create a Pattern object
		Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
		
		// Get a Matcher based on the target string.
		Matcher matcher = p.matcher(value);
		
		if (matcher.find()) {
			String urlString = matcher.group(1);
			String name = matcher.group(2);
			ref.setHref(urlString);
			ref.setText(name);
		}
		return ref;
	}
}
