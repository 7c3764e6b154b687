/*
 * Tests the HTML template processor and the key finder it relies on. Keys written as ${name} in a
 * template are replaced by rendered DITA elements, the default template takes a whole topic tree,
 * and a key without a matching item raises an error naming the key.
 */
package net.prirorix.ibee.dita.template.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.dita.DitaSample;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaP;
import net.prirorix.ibee.dita.template.TemplateKeyFinder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HtmlTemplateProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void keysOfTemplateAndDefaultTemplateAreReplaced() throws Exception {
		File template = tmp.newFile("page.html");
		Files.write(template.toPath(), "<html><body>\n<div>Intro ${intro} end</div>\n</body></html>".getBytes(StandardCharsets.UTF_8));
		DitaP intro = DitaFactory.getInstance().createP();
		intro.setText("Hello <you>");
		Map<String, DitaElement> items = new HashMap<>();
		items.put("intro", intro);
		HtmlTemplateProcessor processor = new HtmlTemplateProcessor();
		// Maps the key intro to the paragraph that replaces ${intro}.
		processor.setTemplateItems(items);
		File out = new File(tmp.getRoot(), "out/page.html");
		processor.processTemplate(template, out);
		String html = read(out);
		// The paragraph is rendered in place of the key, the surrounding text stays, and its text
		// is HTML-escaped.
		assertTrue(html, html.contains("<div>Intro <p >"));
		assertTrue(html, html.contains("Hello &lt;you&gt;"));
		assertTrue(html, html.contains("end</div>"));

		File all = new File(tmp.getRoot(), "all.html");
		// The default template needs no item map; the whole sample topic, sub-topic included, is
		// rendered.
		new HtmlTemplateProcessor().processDefaultTemplate(DitaSample.topic(), all);
		String allHtml = read(all);
		assertTrue(allHtml, allHtml.startsWith("<html "));
		assertTrue(allHtml, allHtml.contains("sub text"));
	}

	@Test
	public void missingItemIsReported() throws Exception {
		File template = tmp.newFile("t.html");
		Files.write(template.toPath(), "${nothing}".getBytes(StandardCharsets.UTF_8));
		try {
			new HtmlTemplateProcessor().processTemplate(template, new File(tmp.getRoot(), "o.html"));
			fail();
		} catch (RuntimeException e) {
			// The message names the missing key in quotes.
			assertTrue(e.getMessage(), e.getMessage().contains("'nothing' is not provided"));
		}
	}

	@Test
	public void keyFinderHonoursPrefixSuffixAndValidCharacters() {
		TemplateKeyFinder finder = new TemplateKeyFinder();
		// Keys may contain hyphens, colons, spaces and parentheses; the slash keeps ${no/slash}
		// from being a key, and $nokey has no braces.
		assertEquals("[a-b, c:d (e)]", finder.getKeys("${a-b} x ${c:d (e)} ${no/slash} $nokey").toString());
		// replaceKeys applies the function to each key's name and keeps the text around it.
		assertEquals("A-B x!", finder.replaceKeys("${a-b} x!", String::toUpperCase));
		finder.setKeyPrefix("{{");
		finder.setKeySuffix("}}");
		// After the delimiters change, ${x} is no longer recognised.
		assertEquals("[k]", finder.getKeys("${x} {{k}}").toString());
	}
}
