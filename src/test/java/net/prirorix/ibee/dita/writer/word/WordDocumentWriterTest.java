/*
 * Writes DitaSample.topic() to guide.docx with WordDocumentWriter, using a small style engine and
 * page numbers turned on. It then reloads the package with docx4j and searches the main document
 * XML for text runs, bold, bookmark and anchor, list numbering, table and cell widths, the drawing
 * and the page size. The footer is checked separately for a PAGE field. The sample image is
 * written into the output folder before the writer runs.
 */
package net.prirorix.ibee.dita.writer.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.prirorix.ibee.dita.DitaSample;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaImage;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.StyleElement;

import org.docx4j.XmlUtils;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordDocumentWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Bold for the class "bold", list level from "LevelN", widths for tables, cells and images. */
	static class TestStyleEngine extends DefaultStyleEngine {
		@Override
		public boolean isBold(StyleElement e) {
			return e.containsClass("bold");
		}

		@Override
		public Integer getNumberingLevel(StyleElement e) {
			// Only list items with the class "Level1" map to level 0. Every other element gets
			// null and takes no numbering.
			return e.isOfType(DitaLi.class) && e.containsClass("Level1") ? 0 : null;
		}

		@Override
		public Integer getWidth(StyleElement e) {
			// Worked widths, as asserted below. The table's 80 appears as w:w="4000" type pct,
			// because 80 × 50 = 4000 and Word pct values count fiftieths of a percent. The entry's
			// 2000 stays 2000 dxa. The image's 1440 twips becomes cx="914400" EMU, because 1440 ×
			// 635 = 914400.
			if (e.isOfType(DitaTable.class)) {
				return 80;
			}
			if (e.isOfType(DitaEntry.class)) {
				return 2000;
			}
			return e.isOfType(DitaImage.class) ? 1440 : null;
		}
	}

	private static String xml(WordprocessingMLPackage pkg) {
		// Marshals only the main document part, so the footer has to be read from its own part
		// below.
		return XmlUtils.marshaltoString(pkg.getMainDocumentPart().getJaxbElement(), true, false);
	}

	@Test
	public void topicTreeBecomesStyledDocx() throws Exception {
		File out = tmp.newFolder("word");
		DitaSample.writeImage(out);
		WordDocumentWriter writer = new WordDocumentWriter();
		writer.setStyleEngine(new TestStyleEngine());
		writer.setShowPageNumbers(true);
		writer.writeTopicDocument(DitaSample.topic(), out);

		File docx = new File(out, "guide.docx");
		WordprocessingMLPackage pkg = WordprocessingMLPackage.load(docx);
		String xml = xml(pkg);
		assertTrue(xml, xml.contains(">Usage</w:t>"));
		assertTrue(xml, xml.contains("<w:b/>"));
		assertTrue(xml, xml.contains("w:anchor=\"usage\""));
		assertTrue(xml, xml.contains("<w:bookmarkStart") && xml.contains("w:name=\"usage\""));
		assertTrue(xml, xml.contains(">first item</w:t>"));
		assertTrue(xml, xml.contains("<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr>"));
		assertTrue(xml, xml.contains("<w:tblW w:w=\"4000\" w:type=\"pct\"/>"));
		assertTrue(xml, xml.contains("<w:tcW w:w=\"2000\" w:type=\"dxa\"/>"));
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of occurrences: three rows here and two grid columns below.
		assertEquals(3, xml.split("<w:tr>", -1).length - 1);
		assertEquals(2, xml.split("<w:gridCol ", -1).length - 1);
		assertTrue(xml, xml.contains(">sub text</w:t>"));
		assertTrue(xml, xml.contains("<w:drawing>"));
		assertTrue(xml.contains("cx=\"914400\""));
		assertNotNull(pkg.getMainDocumentPart().getNumberingDefinitionsPart());
		// 11906 × 16838 twips is the A4 page size.
		assertTrue(xml, xml.contains("<w:pgSz w:w=\"11906\" w:h=\"16838\"/>"));

		// The footer is its own part, reached through the first section's header/footer policy.
		FooterPart footer = pkg.getDocumentModel().getSections().get(0).getHeaderFooterPolicy().getDefaultFooter();
		assertNotNull(footer);
		assertTrue(XmlUtils.marshaltoString(footer.getJaxbElement(), true, false).contains(" PAGE "));
	}
}
