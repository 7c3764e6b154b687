/*
 * Tests the Word template processor with docx4j. A generated template holds ${...} keys in plain
 * paragraphs; the processor fills them with DITA elements, inline for a string and as whole blocks
 * for a section, and the results are checked in the main part's marshalled XML. Further tests
 * cover the default template, which has the single key all and a numbering part, list numbering
 * chosen through a style engine, and the error for a missing template file.
 */
package net.prirorix.ibee.dita.template.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import net.prirorix.ibee.dita.DitaSample;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaFactory;
import net.prirorix.ibee.dita.items.DitaLi;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaUl;
import net.prirorix.ibee.dita.style.DefaultStyleEngine;
import net.prirorix.ibee.dita.style.PageSize;
import net.prirorix.ibee.dita.style.StyleElement;

import org.docx4j.XmlUtils;
import org.docx4j.jaxb.Context;
import org.docx4j.model.listnumbering.Emulator;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.wml.NumberFormat;
import org.docx4j.wml.P;
import org.docx4j.wml.SectPr;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordTemplateProcessorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Marshals the main document part to XML text so assertions can search it for runs, tables and
	 * drawings.
	 */
	private static String xml(File docx) throws Exception {
		WordprocessingMLPackage pkg = WordprocessingMLPackage.load(docx);
		return XmlUtils.marshaltoString(pkg.getMainDocumentPart().getJaxbElement(), true, false);
	}

	/** An A3 landscape template with the lines "Dear ${name}, see ${unknown}." and "${body}". */
	private File template() throws Exception {
		WordprocessingMLPackage pkg = WordprocessingMLPackage.createPackage();
		pkg.getMainDocumentPart().addParagraphOfText("Dear ${name}, see ${unknown}.");
		pkg.getMainDocumentPart().addParagraphOfText("${body}");
		pkg.getMainDocumentPart().addParagraphOfText("Kept line");
		// The page size goes on the first section so the test can later check that it survives
		// processing.
		SectPr.PgSz size = Context.getWmlObjectFactory().createSectPrPgSz();
		size.setW(java.math.BigInteger.valueOf(PageSize.A3_LANDSCAPE.getWidth()));
		size.setH(java.math.BigInteger.valueOf(PageSize.A3_LANDSCAPE.getHeight()));
		pkg.getDocumentModel().getSections().get(0).getSectPr().setPgSz(size);
		File file = tmp.newFile("template.docx");
		pkg.save(file);
		return file;
	}

	@Test
	public void templateKeysAreFilledInlineOrAsBlocks() throws Exception {
		File template = template();
		WordTemplateProcessor processor = new WordTemplateProcessor();
		// Compared as sets, so the order in which the keys are returned does not matter.
		assertEquals(new TreeSet<>(Arrays.asList("name", "unknown", "body")),
				new TreeSet<>(processor.getAllTemplateKeys(template)));

		Map<String, DitaElement> items = new HashMap<>();
		// name gets a string, which is filled in inline inside the "Dear" line.
		items.put("name", DitaFactory.getInstance().createString("Alice"));
		DitaSection body = DitaFactory.getInstance().createSection();
		body.append(DitaSample.title("Body title", 1));
		body.append(DitaFactory.getInstance().createTable(Arrays.asList("K"), Arrays.asList(Arrays.asList("v"))));
		// body holds a title and a table; they take the place of the whole ${body} paragraph.
		items.put("body", body);
		processor.setTemplateItems(items);
		processor.setShowPageNumbers(true);
		File out = new File(tmp.getRoot(), "filled.docx");
		processor.processTemplate(template, out);

		String xml = xml(out);
		// The text before the key stays as its own run with its trailing space preserved.
		assertTrue(xml, xml.contains("<w:t xml:space=\"preserve\">Dear </w:t>"));
		assertTrue(xml, xml.contains(">Alice</w:t>"));
		// A key with no item becomes a visible marker instead of failing, unlike the HTML
		// processor.
		assertTrue(xml, xml.contains("{{Unresolved Key: unknown}}"));
		assertTrue(xml, xml.contains(">Body title</w:t>"));
		assertTrue(xml, xml.contains("<w:tbl>"));
		assertTrue(xml, xml.contains(">Kept line</w:t>"));
		assertFalse(xml, xml.contains("${"));
		// Content keeps template order: the filled line, the block content, then the untouched
		// last line.
		assertTrue(xml.indexOf("Alice") < xml.indexOf("Body title") && xml.indexOf("Body title") < xml.indexOf("Kept line"));
		// the template's page size survives
		assertTrue(xml, xml.contains("w:w=\"" + PageSize.A3_LANDSCAPE.getWidth() + "\""));
	}

	@Test
	public void defaultTemplateTakesTheWholeTree() throws Exception {
		WordprocessingMLPackage template = new DefaultWordTemplateCreator().createDefaultTemplate();
		// The default template brings a numbering definitions part, which list numbering needs.
		assertNotNull(template.getMainDocumentPart().getNumberingDefinitionsPart());
		File templateFile = tmp.newFile("default.docx");
		template.save(templateFile);
		assertEquals(Arrays.asList("all"), new WordTemplateProcessor().getAllTemplateKeys(templateFile));

		File out = new File(tmp.getRoot(), "default-filled.docx");
		// Writes pic.png into the output's directory so the image reference resolves and a drawing
		// is embedded.
		DitaSample.writeImage(tmp.getRoot());
		new WordTemplateProcessor().processDefaultTemplate(DitaSample.topic(), out);
		String xml = xml(out);
		assertTrue(xml, xml.contains(">Usage</w:t>"));
		assertTrue(xml, xml.contains("<w:drawing>"));
		assertFalse(xml, xml.contains("${all}"));
	}

	@Test
	public void defaultTemplateNumbersOrderedListsAndBulletsOthers() throws Exception {
		DitaUl list = DitaFactory.getInstance().createUl();
		for (String kind : Arrays.asList("ordered", "bullet")) {
			DitaLi li = DitaFactory.getInstance().createLi();
			li.addOutputClass(kind);
			li.setText(kind);
			list.append(li);
		}
		WordTemplateProcessor processor = new WordTemplateProcessor();
		// This engine puts every list item on level 0 and picks numbering id 2 for items with the
		// ordered class, 3 for the rest.
		processor.setStyleEngine(new DefaultStyleEngine() {
			@Override
			public Integer getNumberingLevel(StyleElement e) {
				return e.isOfType(DitaLi.class) ? 0 : null;
			}

			@Override
			public Integer getNumberingId(StyleElement e) {
				return e.containsClass("ordered") ? 2 : 3;
			}
		});
		File out = new File(tmp.getRoot(), "lists.docx");
		processor.processDefaultTemplate(list, out);

		WordprocessingMLPackage pkg = WordprocessingMLPackage.load(out);
		List<Object> body = pkg.getMainDocumentPart().getContent();
		// The first paragraph, numbered through id 2, shows "1."; the second, through id 3, gets a
		// bullet format.
		assertEquals("1.", Emulator.getNumber(pkg, ((P) body.get(0)).getPPr()).getNumString());
		assertEquals(NumberFormat.BULLET, Emulator.getNumber(pkg, ((P) body.get(1)).getPPr()).getLvl().getNumFmt().getVal());
	}

	@Test(expected = DitaException.class)
	public void missingTemplateIsReported() throws Exception {
		// A template file that does not exist raises DitaException.
		new WordTemplateProcessor().processTemplate(new File(tmp.getRoot(), "none.docx"), new File(tmp.getRoot(), "o.docx"));
	}
}
