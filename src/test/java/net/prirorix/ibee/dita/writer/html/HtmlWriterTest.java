/*
 * Tests the two HTML writers against DitaSample.topic() and a hand-built topic tree.
 * HtmlDomDocumentWriter writes guide.html and by default inlines sub-topics; with
 * writeSingleDocument(false) it links to them instead. HtmlSaxDocumentWriter is driven by paired
 * enterTopic and leaveTopic calls, and it writes the nested topic into the outer topic's file.
 * Each assertion passes the whole HTML as its message, so a failure prints the output.
 */
package net.prirorix.ibee.dita.writer.html;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import net.prirorix.ibee.dita.DitaSample;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.items.DitaTBody;
import net.prirorix.ibee.dita.items.DitaTGroup;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTopic;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Decodes the written file as UTF-8 so its text can be searched.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void singleDocumentHoldsSubTopicsAndAllElements() throws Exception {
		File out = tmp.newFolder("single");
		HtmlDomDocumentWriter writer = new HtmlDomDocumentWriter();
		writer.setCssFiles(Arrays.asList("css/style.css"));
		writer.writeTopicDocument(DitaSample.topic(), out);

		String html = read(new File(out, "guide.html"));
		assertTrue(html, html.contains("href=\"css/style.css\""));
		// The exact formatting must match, including the space before ">" and the newline after
		// the opening tag.
		assertTrue(html, html.contains("<h1 class=\"title\" >\nUsage</h1>"));
		assertTrue(html, html.contains("<td "));
		assertTrue(html, html.contains("Value"));
		assertTrue(html, html.contains("<img src=\"pic.png\" width=\"20\""));
		assertTrue(html, html.contains("<li class=\"Level1\" >"));
		assertTrue(html, html.contains("<a href=\"#usage\" >usage link</a>"));
		assertTrue(html, html.contains("sub text"));
		// In single-document mode the sub-topic's text is inlined into guide.html, so no separate
		// sub.html may exist.
		assertFalse(new File(out, "sub.html").exists());
	}

	@Test
	public void linkedDocumentPointsAtSubTopics() throws Exception {
		File out = tmp.newFolder("linked");
		HtmlDomDocumentWriter writer = new HtmlDomDocumentWriter();
		// False switches to linked output. The sub-topic is opened through window.open, the
		// internal link goes through makeUrl('usage.html'), and the sub-topic's text is no longer
		// inlined.
		writer.writeSingleDocument(false);
		writer.writeTopicDocument(DitaSample.topic(), out);

		String html = read(new File(out, "guide.html"));
		assertTrue(html, html.contains("window.open('sub.html'"));
		assertTrue(html, html.contains("onclick=\"javascript:makeUrl('usage.html');\""));
		assertFalse(html, html.contains("sub text"));
	}

	@Test
	public void saxWriterStreamsNestedTopicsIntoOneFile() throws Exception {
		File out = tmp.newFolder("sax");
		DitaFactory f = DitaFactory.getInstance();
		DitaTopic main = f.createTopic("main.dita");
		main.append(DitaSample.title("Main", 1));
		DitaTable table = f.createTable();
		DitaTGroup group = f.createTGroup();
		DitaTBody body = f.createTBody();
		DitaRow row = f.createRow();
		DitaEntry entry = f.createEntry();
		entry.setText("cell");
		row.append(entry);
		body.append(row);
		group.append(body);
		table.append(group);
		main.append(table);
		DitaTopic sub = f.createTopic("sub.dita");
		sub.append(DitaSample.title("Sub", 2));

		// The file is read only after the outer leaveTopic, when it is expected to end with
		// </html>.
		HtmlSaxDocumentWriter writer = new HtmlSaxDocumentWriter(out);
		writer.enterTopic(main);
		writer.enterTopic(sub);
		writer.leaveTopic();
		writer.leaveTopic();

		String html = read(new File(out, "main.html"));
		// Both titles are expected as <h2>, even though DitaSample.title was given levels 2 and 1.
		assertTrue(html, html.contains("<h2>Sub</h2>"));
		assertTrue(html, html.contains("<h2>Main</h2>"));
		assertTrue(html, html.contains("<td>cell</td>"));
		// The nested topic's text must come before the outer topic's title.
		assertTrue(html, html.indexOf("Sub") < html.indexOf("Main"));
		assertTrue(html.trim().endsWith("</html>"));
		assertFalse(new File(out, "sub.html").exists());
	}
}
