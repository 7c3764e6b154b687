/*
 * Runs configs that start real external programs, so the tests need those programs installed.
 * setUpPrograms writes init.el and an org source, then moves java.io.tmpdir into the temporary
 * folder so intermediate files such as tmp/org/target.org can be inspected. It also points
 * drawio.bin at the script under stubs/bin. restore puts tmpdir back and clears the program
 * properties after each test.
 */
package net.prirorix.ibee.gendoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * org-to-pdf (emacs + pdflatex) and generate-images (libreoffice; stubs/bin/drawio) run for real.
 */
public class ExternalProgramsTest extends GenDocTestBase {

	/**
	 * Leading bytes that every generated png is compared against through startsWith.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

	/**
	 * Has an image link to img/pic.png, so each test that converts it writes that png first.
	 */
	private static final String PDF_ORG = "#+TITLE: Short\n#+OPTIONS: toc:nil\n* Chapter One\nSome *bold* text.\n** Section\n- a\n- b\n"
			+ "* Chapter Two\n[[file:img/pic.png]]\n| x | y |\n|---+---|\n| 1 | 2 |\n";

	private String oldTmpDir;

	@Before
	public void setUpPrograms() throws Exception {
		write("init.el", "(require 'ox-latex)\n");
		write("pdf.org", PDF_ORG);
		// The old value is kept so restore can put it back; otherwise later tests in the same JVM
		// would still write into this test's folder.
		oldTmpDir = System.getProperty("java.io.tmpdir");
		System.setProperty("java.io.tmpdir", new File(dir, "tmp").getAbsolutePath());
		// Resolved against the working directory, so the tests must run from the project root.
		System.setProperty("drawio.bin", new File("stubs/bin/drawio").getAbsolutePath());
	}

	@After
	public void restore() {
		System.setProperty("java.io.tmpdir", oldTmpDir);
		System.clearProperty("drawio.bin");
		// Cleared here because failingProgramMakesTheConfigFail sets it.
		System.clearProperty("emacs.bin");
	}

	@Test
	public void orgFileToPdf() throws Exception {
		writePng("img/pic.png");
		assertTrue(run("doc.xml", "<output><org-to-pdf pdfout=\"${DOCDIR}/out/a.pdf\" initel=\"${DOCDIR}/init.el\" orgfile=\"${DOCDIR}/pdf.org\"/></output>"));
		assertTrue(startsWith(new File(dir, "out/a.pdf"), "%PDF".getBytes()));
		// Output goes only to pdfout; no pdf is left next to the org source.
		assertFalse(exists("pdf.pdf"));
	}

	@Test
	public void createdOrgToPdf() throws Exception {
		writePng("img/pic.png");
		assertTrue(run("doc.xml", "<input><org file=\"${DOCDIR}/pdf.org\"><item levels=\"1\" namespace=\"p\"/></org>",
				"<items><item id=\"hdr\">#+TITLE: Created\n#+OPTIONS: toc:nil</item></items></input>",
				"<output><org-to-pdf pdfout=\"${DOCDIR}/out/b.pdf\" initel=\"${DOCDIR}/init.el\"><create-org><header id=\"hdr\"/>",
				"<items levels=\"1\" recursive=\"true\" namespace=\"p\"/><img-folders><dir>${DOCDIR}/img</dir></img-folders></create-org></org-to-pdf></output>"));
		assertTrue(startsWith(new File(dir, "out/b.pdf"), "%PDF".getBytes()));
		// create-org writes the header item, then the level-1 items of namespace p recursively,
		// into tmp/org/target.org, and copies the img-folders contents next to it.
		String org = read("tmp/org/target.org");
		assertTrue(org.startsWith("#+TITLE: Created\n#+OPTIONS: toc:nil\n* Chapter One\nSome *bold* text.\n** Section\n"));
		assertTrue(exists("tmp/org/img/pic.png"));
	}

	@Test
	public void failingProgramMakesTheConfigFail() throws Exception {
		// "false" is the standard command that exits non-zero, so the conversion fails, the config
		// returns false and no pdf is written.
		System.setProperty("emacs.bin", "false");
		assertFalse(run("doc.xml", "<output><org-to-pdf pdfout=\"${DOCDIR}/out/a.pdf\" initel=\"${DOCDIR}/init.el\" orgfile=\"${DOCDIR}/pdf.org\"/></output>"));
		assertFalse(exists("out/a.pdf"));
	}

	@Test
	public void odgToPngWithLibreOffice() throws Exception {
		writeOdg(new File(dir, "img/sub/pic.odg"));
		assertTrue(run("doc.xml", images("odg")));
		// The png is written next to its source in img/sub, not into the output-folder, so
		// subfolders of img-folder are searched.
		assertTrue(startsWith(new File(dir, "img/sub/pic.png"), PNG));
	}

	@Test
	public void drawioToPngWithTheStandIn() throws Exception {
		write("img/d.drawio", "<mxfile><diagram id=\"a\"><mxGraphModel><root><mxCell id=\"0\"/>"
				+ "<mxCell id=\"2\" vertex=\"1\" parent=\"0\"><mxGeometry x=\"40\" y=\"40\" width=\"120\" height=\"60\" as=\"geometry\"/></mxCell>"
				+ "</root></mxGraphModel></diagram></mxfile>");
		assertTrue(run("doc.xml", images("drawio")));
		assertTrue(startsWith(new File(dir, "img/d.png"), PNG));
	}

	private static String images(String type) {
		return "<output><generate-images img-folder=\"${DOCDIR}/img\" output-folder=\"${DOCDIR}/out\"><input-types><type>" + type
				+ "</type></input-types><output-types><type>png</type></output-types></generate-images></output>";
	}

	/**
	 * Asserts rather than returning false; copyOf pads a shorter file with zeros, so a file
	 * shorter than the prefix also fails.
	 */
	private static boolean startsWith(File file, byte[] prefix) throws Exception {
		byte[] content = Files.readAllBytes(file.toPath());
		assertArrayEquals(prefix, Arrays.copyOf(content, prefix.length));
		return true;
	}

	/** A 1x1 PNG. */
	private void writePng(String name) throws Exception {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/** A minimal OpenDocument drawing with one rectangle. */
	private static void writeOdg(File file) throws Exception {
		file.getParentFile().mkdirs();
		byte[] mime = "application/vnd.oasis.opendocument.graphics".getBytes(StandardCharsets.US_ASCII);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			ZipEntry entry = new ZipEntry("mimetype");
			// A STORED entry needs its size and CRC set before putNextEntry, and the mimetype
			// entry is written first, uncompressed, as OpenDocument requires.
			entry.setMethod(ZipEntry.STORED);
			entry.setSize(mime.length);
			CRC32 crc = new CRC32();
			crc.update(mime);
			entry.setCrc(crc.getValue());
			zip.putNextEntry(entry);
			zip.write(mime);
			zip.putNextEntry(new ZipEntry("content.xml"));
			zip.write(("<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
					+ " xmlns:draw=\"urn:oasis:names:tc:opendocument:xmlns:drawing:1.0\""
					+ " xmlns:svg=\"urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0\" office:version=\"1.2\">"
					+ "<office:body><office:drawing><draw:page draw:name=\"p1\">"
					+ "<draw:rect svg:x=\"2cm\" svg:y=\"2cm\" svg:width=\"6cm\" svg:height=\"3cm\"/>"
					+ "</draw:page></office:drawing></office:body></office:document-content>").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("META-INF/manifest.xml"));
			// The manifest lists the package root with the graphics media type and content.xml.
			zip.write(("<manifest:manifest xmlns:manifest=\"urn:oasis:names:tc:opendocument:xmlns:manifest:1.0\" manifest:version=\"1.2\">"
					+ "<manifest:file-entry manifest:full-path=\"/\" manifest:media-type=\"application/vnd.oasis.opendocument.graphics\"/>"
					+ "<manifest:file-entry manifest:full-path=\"content.xml\" manifest:media-type=\"text/xml\"/>"
					+ "</manifest:manifest>").getBytes(StandardCharsets.UTF_8));
		}
	}
}
