/*
 * Tests that HtmlToDitaConverter.htmlToDita turns HTML fragments into DITA element trees appended
 * to a section, checking indent and level classes, bold marking, links, lists, tables, line breaks
 * and plain text. The last test checks DitaUtil.propagateStyle on a hand-built tree. Two recursive
 * helpers read the resulting trees: text joins all texts depth first, and find returns the first
 * element of a class in pre-order.
 */
package net.prirorix.ibee.dita.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaString;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTextElement;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.items.DitaXRef;

import org.junit.Test;

public class HtmlToDitaConverterTest {

	/** All texts below the element, depth first. */
	private static String text(DitaElement e) {
		// A null text counts as empty, so the joined string never contains "null".
		String s = e instanceof DitaTextElement && ((DitaTextElement) e).getText() != null ? ((DitaTextElement) e).getText() : "";
		for (DitaElement child : e.getChildren()) {
			s += text(child);
		}
		return s;
	}

	/**
	 * Tests the element itself before its children, so the first match in child order wins.
	 * Returns null when nothing matches; passing that null back into find throws a
	 * NullPointerException at getChildren.
	 */
	private static <T extends DitaElement> T find(DitaElement e, Class<T> clazz) {
		if (clazz.isInstance(e)) {
			return clazz.cast(e);
		}
		for (DitaElement child : e.getChildren()) {
			T found = find(child, clazz);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void htmlFragmentBecomesDitaItems() {
		DitaSection body = DitaFactory.getInstance().createSection();
		// The trailing 0 shows up as the class "Indent0" on the paragraph, and 2 becomes "Indent2"
		// in the plain-text test.
		HtmlToDitaConverter.htmlToDita("<p>Hello <b>bold</b> <a href=\"http://x.org\">site</a></p>"
				+ "<ul><li>one</li></ul><table><tr><td>c1</td></tr><tr></tr></table>", body, body, 0);

		DitaP p = find(body, DitaP.class);
		assertTrue(p.getOutputClasses().contains("Indent0"));
		// Child 0 is the text "Hello ", so the bold run is child 1. Both the run and its first
		// child must carry "bold".
		DitaString bold = (DitaString) p.getChildren().get(1);
		assertTrue(bold.getOutputClasses().contains("bold"));
		assertTrue(bold.getChildren().get(0).getOutputClasses().contains("bold"));
		DitaXRef link = find(body, DitaXRef.class);
		assertEquals("http://x.org", link.getHref());
		assertEquals("site", link.getText());
		DitaLi li = find(find(body, DitaUl.class), DitaLi.class);
		assertEquals("one", text(li));
		assertTrue(li.getOutputClasses().contains("Level1"));
		DitaTable table = find(body, DitaTable.class);
		// The table holds one row with a cell and one empty <tr>, and it is expected to end up
		// with a single child.
		assertEquals("empty row removed", 1, table.getChildren().size());
		assertEquals("c1", text(table));
	}

	@Test
	public void plainTextBecomesOneString() {
		DitaSection body = DitaFactory.getInstance().createSection();
		HtmlToDitaConverter.htmlToDita("just text", body, body, 2);
		List<DitaElement> children = body.getChildren();
		assertEquals(1, children.size());
		assertTrue(children.get(0).getOutputClasses().contains("Indent2"));
		assertEquals("just text", text(children.get(0)));
	}

	@Test
	public void lineBreakAtTheStartKeepsTheText() {
		DitaSection body = DitaFactory.getInstance().createSection();
		HtmlToDitaConverter.htmlToDita("<br/>first line", body, body, 0);
		// A leading self-closed break must not swallow the text that follows it.
		assertEquals("first line", text(body));
		// a break without a slash stays open to the end and is written once
		body = DitaFactory.getInstance().createSection();
		HtmlToDitaConverter.htmlToDita("<p>one<br>two</p>", body, body, 0);
		assertEquals("onetwo", text(body));
	}

	@Test
	public void propagateStyleReachesEveryDescendant() {
		DitaSection section = DitaFactory.getInstance().createSection();
		DitaP p = DitaFactory.getInstance().createP();
		section.append(p);
		DitaUtil.appendString("x", p);
		// The style is applied at the section and must reach the string two levels down, inside
		// the paragraph.
		DitaUtil.propagateStyle(section, "italic");
		assertTrue(section.getOutputClasses().contains("italic"));
		assertTrue(p.getChildren().get(0).getOutputClasses().contains("italic"));
	}
}
