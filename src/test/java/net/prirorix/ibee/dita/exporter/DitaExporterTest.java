/*
 * Checks DitaExporter against an external command named by the dita.command system property. A
 * small map with one topic and a CSS file is written to a temporary folder, then exported to HTML
 * and afterwards to PDF into the same output directory.
 */
package net.prirorix.ibee.dita.exporter;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs stubs/bin/dita, the stand-in for DITA-OT, through the system property dita.command. */
public class DitaExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void mapIsExportedInTheRequestedFormats() throws Exception {
		// A system property is set for the whole JVM, so it stays in place for tests that run
		// later.
		System.setProperty("dita.command", new File("stubs/bin/dita").getAbsolutePath());
		File map = tmp.newFile("guide.ditamap");
		write(map, "<map title=\"Guide\"><topicref href=\"intro.dita\"/></map>");
		write(tmp.newFile("intro.dita"), "<topic id=\"intro\"><title>Intro</title><body><p>Hello.</p></body></topic>");
		File css = tmp.newFile("site.css");
		write(css, "body {}");
		File out = new File(tmp.getRoot(), "out");

		DitaExporter exporter = new DitaExporter();
		// The exporter copies each CSS file into a CSS folder of the output and links it from the
		// pages.
		exporter.exportHtml(map.getPath(), out.getPath(), new String[] { css.getPath() });
		String html = new String(Files.readAllBytes(new File(out, "intro.html").toPath()), StandardCharsets.UTF_8);
		assertTrue(html, html.contains("<h1>Intro</h1>") && html.contains("CSS/site.css"));
		assertTrue(new File(out, "CSS/site.css").exists());

		exporter.export(map.getPath(), TargetFormat.PDF, out.getPath());
		byte[] pdf = Files.readAllBytes(new File(out, "guide.pdf").toPath());
		// ISO-8859-1 maps every byte to one char, so the PDF header can be checked as text.
		assertTrue(new String(pdf, StandardCharsets.ISO_8859_1).startsWith("%PDF-"));
	}
}
