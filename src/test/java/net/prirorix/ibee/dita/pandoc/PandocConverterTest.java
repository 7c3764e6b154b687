/*
 * Runs PandocConverter on a small HTML file with a heading, bold text and a table. It first
 * produces plain DOCX and ODT files, then uses those as reference documents for convertToWord and
 * convertToOdt, and finally converts to Org. The DOCX output is checked by reading it through
 * docx4j, the Org output as text.
 */
package net.prirorix.ibee.dita.pandoc;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the real pandoc. */
public class PandocConverterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void htmlIsConvertedToDocxOdtAndOrgWithReferenceDocuments() throws Exception {
		File html = tmp.newFile("in.html");
		Files.write(html.toPath(), "<h1>Title</h1><p>Some <b>text</b></p><table><tr><td>cell</td></tr></table>"
				.getBytes(StandardCharsets.UTF_8));
		PandocConverter converter = new PandocConverter();
		String dir = tmp.getRoot().getPath() + File.separator;

		// This plain DOCX is the reference document for the next call, so it must be written
		// first.
		converter.convert(html.getPath(), PandocInputFormat.HTML, dir + "ref.docx", PandocOutputFormat.DOCX);
		converter.convertToWord(html.getPath(), PandocInputFormat.HTML, dir + "out.docx", dir + "ref.docx");
		WordprocessingMLPackage docx = WordprocessingMLPackage.load(new File(dir + "out.docx"));
		String xml = org.docx4j.XmlUtils.marshaltoString(docx.getMainDocumentPart().getJaxbElement(), true, false);
		assertTrue(xml, xml.contains(">cell</w:t>") && xml.contains("<w:tbl>"));

		// Likewise, this ODT serves as the reference for convertToOdt.
		converter.convert(html.getPath(), PandocInputFormat.HTML, dir + "ref.odt", PandocOutputFormat.ODT);
		converter.convertToOdt(html.getPath(), PandocInputFormat.HTML, dir + "out.odt", dir + "ref.odt");
		assertTrue(new File(dir + "out.odt").length() > 0);

		converter.convert(html.getPath(), PandocInputFormat.HTML, dir + "out.org", PandocOutputFormat.ORG);
		String org = new String(Files.readAllBytes(new File(dir + "out.org").toPath()), StandardCharsets.UTF_8);
		// Org renders the heading as a top-level star line, the bold text as *text* and the cell
		// in a pipe table.
		assertTrue(org, org.startsWith("* Title") && org.contains("*text*") && org.contains("| cell |"));
	}
}
