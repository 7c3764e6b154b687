/*
 * setUpDir points DOCDIR at a new temporary folder and writes manual.org before each test, so
 * configs can refer to ${DOCDIR}. clearProperties then removes the properties that tests set. run
 * wraps the given parts in a config root, writes the file and returns generateForConfig's result.
 * All paths are relative to that folder.
 */
package net.prirorix.ibee.gendoc;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Writes configs and org files into a temporary folder (the variable DOCDIR) and runs them through
 * DocGenerator.generateForConfig.
 */
public abstract class GenDocTestBase {

	/**
	 * The tests rely on this structure: Introduction with a Details child, Usage tagged export
	 * with PRODUCTS, Hidden tagged noexport, and TC1 with name and label children.
	 */
	static final String MANUAL_ORG = String.join("\n",
			"#+TITLE: Manual",
			"* Introduction",
			"Some *bold* text, /italic/ and =code=.",
			"** Details",
			"- point one",
			"- point two",
			"* Usage :export:",
			":PROPERTIES:",
			":PRODUCTS: alpha, beta",
			":END:",
			"See {{introduction}}.",
			"#+BEGIN_SRC python",
			"print(\"hi\")",
			"#+END_SRC",
			"* Hidden :noexport:",
			"secret",
			"* TC1",
			"** name",
			"T1",
			"** label",
			"Startup",
			"");

	/**
	 * Reads the top-level headings of manual.org as items in the "man" namespace.
	 */
	static final String ORG_INPUT = "<input><org file=\"${DOCDIR}/manual.org\"><item levels=\"1\" namespace=\"man\"/></org></input>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File dir;

	@Before
	public void setUpDir() throws IOException {
		dir = tmp.getRoot();
		System.setProperty("DOCDIR", dir.getAbsolutePath());
		write("manual.org", MANUAL_ORG);
	}

	@After
	public void clearProperties() {
		// Any new system property set by a test has to be added here, or it leaks into later
		// tests.
		for (String name : new String[] { "DOCDIR", "product", "withToc", "OUTNAME" }) {
			System.clearProperty(name);
		}
	}

	protected File write(String name, String content) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
		return file;
	}

	protected String read(String name) throws IOException {
		return Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8);
	}

	protected boolean exists(String name) {
		// Uses isFile, so a folder of that name counts as missing.
		return new File(dir, name).isFile();
	}

	/** Runs a config made of the given parts inside a &lt;config&gt; root. */
	protected boolean run(String name, String... parts) throws IOException {
		return new DocGenerator().generateForConfig(write(name, "<config>" + String.join("", parts) + "</config>"));
	}
}
