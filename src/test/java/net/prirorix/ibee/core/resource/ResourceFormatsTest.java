/*
 * Writes the sample model from PersistTestDomain in each supported format, reads it back into an
 * empty resource, and compares the two through PersistTestDomain.dump. The XML version-1 tests
 * also check the dirty flag, the version header and errors on malformed input. The version-2 test
 * checks that text split by character references is joined again. The binary writers have no
 * reader here, so their output files are inspected directly. zipped builds hand-written model
 * files for the error cases.
 */
package net.prirorix.ibee.core.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.resource.reader.sax.ImfVersionReader;

import net.prirorix.ibee.core.resource.reader.XmlIbeeResourceReaderMultiFile;
import net.prirorix.ibee.core.resource.reader.XmlIbeeResourceReaderSingleFile;
import net.prirorix.ibee.core.resource.reader.XmlImfResourceReaderDom;
import net.prirorix.ibee.core.resource.reader.sax.SaxIbeeResourceReaderGeneric;
import net.prirorix.ibee.core.resource.reader.sax.XmlImfResourceReaderSax;
import net.prirorix.ibee.core.resource.reader.sax2.XmlImfResourceReaderSax2;
import net.prirorix.ibee.core.resource.writer.BinaryIbeeResourceWriterMultiFile;
import net.prirorix.ibee.core.resource.writer.BinaryIbeeResourceWriterSingleFile;
import net.prirorix.ibee.core.resource.writer.XmlIbeeResourceWriterMultiFile;
import net.prirorix.ibee.core.resource.writer.XmlIbeeResourceWriterSingleFile;
import net.prirorix.ibee.core.resource.writer.XmlLocalResourceWriter;
import net.prirorix.ibee.core.resource.writer.sax.SaxIbeeResourceWriterGeneric;
import net.prirorix.ibee.core.resource.writer.sax.XmlImfResourceWriterSax;
import net.prirorix.ibee.core.resource.writer.sax2.XmlImfResourceWriterSax2;
import net.prirorix.ibee.core.util.DomDecoder;
import net.prirorix.ibee.core.util.DomEncoder;
import net.prirorix.ibee.util.xml.DomElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceFormatsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit creates a new instance for each test, so every test gets its own freshly built model.
	 */
	private final IbeeResource model = PersistTestDomain.buildModel();

	private static IbeeResource empty() {
		return ResourceFactory.getInstance().createIbeeResource();
	}

	/**
	 * These overloads compare dumps of the expected and the read resource. They do not test object
	 * identity.
	 */
	private void assertSame(IbeeResource read) {
		assertSame(read, true);
	}

	/** Formats without a library section are compared without libraries. */
	private void assertSame(IbeeResource read, boolean libraries) {
		assertEquals(PersistTestDomain.dump(model, libraries), PersistTestDomain.dump(read, libraries));
	}

	@Test
	public void xmlV1FileAndStream() throws IOException {
		File file = tmp.newFile("m.xml");
		new XmlImfResourceWriterSax().write(model, file);
		assertFalse(model.isDirty());
		IbeeResource read = empty();
		// The read resource starts dirty, and reading must leave it clean.
		read.setDirty(true);
		new XmlImfResourceReaderSax().readModel(file, read);
		assertSame(read);
		assertFalse(read.isDirty());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new XmlImfResourceWriterSax().write(model, out);
		read = empty();
		new XmlImfResourceReaderSax().readModel(new ByteArrayInputStream(out.toByteArray()), read);
		assertSame(read);
	}

	@Test
	public void xmlV1VersionCheckAndHeader() throws IOException {
		File file = tmp.newFile("v3.xml");
		// The domain instance is static and shared, so the version is restored in finally. The
		// file then claims 3.0 while the domain is 2.1, and reading fails with a conflict naming
		// both versions.
		PersistTestDomain.instance.setVersion("3.0");
		try {
			new XmlImfResourceWriterSax().write(model, file);
		} finally {
			PersistTestDomain.instance.setVersion("2.1");
		}
		Map<String, String> meta = new ImfVersionReader().getMetaData(file);
		assertEquals("persisttest", meta.get("domain-name"));
		assertEquals("3.0", new ImfVersionReader().getVersion(file));
		try {
			new XmlImfResourceReaderSax().readModel(file, empty());
			fail();
		} catch (UnsupportedVersionResourceException e) {
			assertEquals("3.0", e.getConflict().modelVersion);
			assertEquals("2.1", e.getConflict().domainVersion);
		}
	}

	/** A model document in the persisttest domain whose root holds the given content. */
	private File zipped(String rootType, String content) throws IOException {
		// Wraps the content in a minimal resource with a meta header and a root of the given type,
		// in the persisttest domain with version 2.1.
		return zipped("<resource><meta domain-name=\"persisttest\" domain-version=\"2.1\"/>"
				+ "<root id=\"1\" type=\"" + rootType + "\" domain=\"persisttest\">" + content + "</root></resource>");
	}

	/** A model file holding the given document as its _model.xml entry. */
	private File zipped(String xml) throws IOException {
		File file = tmp.newFile();
		// A single "_model.xml" entry is enough for the SAX readers to accept the file as a model
		// file.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			out.putNextEntry(new ZipEntry("_model.xml"));
			out.write(xml.getBytes("UTF-8"));
		}
		return file;
	}

	@Test
	public void xmlV1RefusesMalformedOrUnknownContent() throws IOException {
		IbeeResource read = empty();
		new XmlImfResourceReaderSax().readModel(zipped("persistModel", "<title>t</title>"), read);
		assertEquals("t", read.getRoot().giGetAttribute(PersistTestDomain.titleFeature));
		// Each row gives a root type, root content and expected message fragment: a mismatched end
		// tag, an unknown type and an unknown feature tag.
		String[][] bad = { { "persistModel", "<title>t</titel>", "</title>" }, { "nosuchType", "", "nosuchType" },
				{ "persistModel", "<colour>red</colour>", "Unexpected tag colour" } };
		for (String[] b : bad) {
			try {
				new XmlImfResourceReaderSax().readModel(zipped(b[0], b[1]), empty());
				fail();
			} catch (IbeeException e) {
				assertTrue(e.getMessage(), e.getMessage().contains(b[2]));
			}
		}
	}

	@Test
	public void xmlV2() throws IOException {
		File file = tmp.newFile("m2.xml");
		new XmlImfResourceWriterSax2().write(model, file);
		IbeeResource read = empty();
		new XmlImfResourceReaderSax2().readModel(file, read);
		assertSame(read);
	}

	/** Character references make the parser hand library and reference text over in pieces. */
	@Test
	public void xmlV2JoinsTextSplitIntoPieces() throws IOException {
		XmlImfResourceWriterSax2 writer = new XmlImfResourceWriterSax2();
		// Unzipped output is plain XML text, so it can be edited with string replacements and
		// zipped again below.
		writer.setZipped(false);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.write(model, out);
		// Replacing a character with an equivalent character reference makes the SAX parser
		// deliver the text in several pieces. The reader must join them to get the same model.
		String xml = out.toString("UTF-8").replace("<name>parts<", "<name>pa&#114;ts<")
				.replace("lib/parts.xml</url>", "lib&#47;parts.xml</url>").replace(">4,3</refs>", ">4&#44;3</refs>");
		IbeeResource read = empty();
		new XmlImfResourceReaderSax2().readModel(zipped(xml), read);
		assertSame(read);
	}

	@Test
	public void generic() throws IOException {
		File file = tmp.newFile("g.xml");
		new SaxIbeeResourceWriterGeneric().write(model, file);
		IbeeResource read = empty();
		new SaxIbeeResourceReaderGeneric().readModel(file.getPath(), read);
		// The generic, directory and DOM-encoder formats are compared without libraries.
		assertSame(read, false);
	}

	@Test
	public void flatDom() throws IOException {
		File file = tmp.newFile("flat.xml");
		new XmlLocalResourceWriter().write(model, file);
		IbeeResource read = empty();
		new XmlImfResourceReaderDom().readModel(file.getPath(), read);
		assertSame(read);
	}

	@Test
	public void directorySingleFile() throws IOException {
		String dir = tmp.newFolder("single").getPath();
		new XmlIbeeResourceWriterSingleFile().write(model, dir, -1);
		IbeeResource read = empty();
		new XmlIbeeResourceReaderSingleFile().readModel(dir, read);
		assertSame(read, false);
	}

	@Test
	public void directoryMultiFile() throws IOException {
		String dir = tmp.newFolder("multi").getPath();
		new XmlIbeeResourceWriterMultiFile().write(model, dir, -1);
		IbeeResource read = empty();
		new XmlIbeeResourceReaderMultiFile().readModel(dir, read);
		assertSame(read, false);
	}

	@Test
	public void domEncoderAndDecoder() {
		DomElement dom = new DomEncoder().encode(model);
		assertSame(new DomDecoder().decode(dom, PersistTestDomain.instance), false);
	}

	@Test
	public void binaryWritersHoldTheModel() throws IOException {
		File single = tmp.newFolder("bin");
		// The writer's return value equals the model's size. data.bin starts with the root id and
		// then that count, as two longs in the ByteBuffer's default big-endian order.
		int count = new BinaryIbeeResourceWriterSingleFile().write(model, single.getPath(), -1);
		assertEquals(model.getSize(), count);
		byte[] data = Files.readAllBytes(new File(single, "data.bin").toPath());
		java.nio.ByteBuffer buf = java.nio.ByteBuffer.wrap(data);
		assertEquals(model.getRoot().giGetElementId(), buf.getLong());
		assertEquals(count, buf.getLong());

		File multi = tmp.newFolder("binmulti");
		new BinaryIbeeResourceWriterMultiFile().write(model, multi.getPath(), -1);
		// The index file holds "root=" followed by the root's id. Each element gets its own
		// non-empty "<id>.dat" file.
		assertEquals("root=" + model.getRoot().giGetElementId(), new String(Files.readAllBytes(new File(multi, "index").toPath())));
		for (net.prirorix.ibee.core.iml.model.IElement e : model.getAllObjects()) {
			assertTrue(new File(multi, e.giGetElementId() + ".dat").length() > 0);
		}
	}
}
