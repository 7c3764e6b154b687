/*
 * Each test wraps input, filter and output sections around the shared manual.org in a config and
 * runs it through GenDocTestBase.run. It then checks the files written under the temporary folder.
 * The TOC constant is reused as an output element by several tests. The last test starts
 * DocGenerator's main in a separate JVM to check the exit code and the printed report; DOCDIR goes
 * into that process as an environment variable, because system properties set here do not reach
 * it.
 */
package net.prirorix.ibee.gendoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * One test per DocGenerator job, each running a config through DocGenerator's own classes.
 */
public class DocGeneratorTest extends GenDocTestBase {

	/**
	 * Toc of the "man" namespace at levels 1 and 2, with hrefs prefixed by the htmldir "html", as
	 * checked in elipseTocAndConfigGenOrgWriteTopicTrees.
	 */
	private static final String TOC = "<elipse-toc tocfile=\"${DOCDIR}/out/toc.xml\" label=\"Manual\" htmldir=\"html\"><auto levels=\"1,2\" namespace=\"man\"/></elipse-toc>";

	@Test
	public void orgInputToHtmlPagesWithCssAndReplication() throws Exception {
		// The css file must exist before the run so that replicate can copy the css folder to
		// out/css.
		write("css/site.css", "body {}");
		assertTrue(run("doc.xml", ORG_INPUT, "<output><html outdir=\"${DOCDIR}/out\">",
				"<item id=\"introduction\" file=\"start.html\" title=\"Start page\" recursive=\"true\"><css-files><path>css/site.css</path></css-files></item>",
				"<auto levels=\"1\" recursive=\"true\" namespace=\"man\"><css-files><path>css/site.css</path></css-files></auto>",
				"<replicate><dir from=\"${DOCDIR}/css\" to=\".\"/></replicate></html></output>"));
		String start = read("out/start.html");
		assertTrue(start.contains("Start page"));
		// The org markup is converted: *bold* becomes strong, /italic/ becomes i, the "** Details"
		// heading becomes an h3 with id "details", and the source block in usage.html becomes xmp.
		assertTrue(start.contains("<link rel=\"stylesheet\" href=\"css/site.css\">"));
		assertTrue(start.contains("Some <strong>bold</strong> text, <i>italic</i>"));
		assertTrue(start.contains("<h3 id=\"details\">"));
		assertTrue(start.contains("<li>point one</li>"));
		assertTrue(read("out/usage.html").contains("<xmp>print(\"hi\")"));
		// The auto element still writes introduction.html next to the start.html named on the
		// item.
		assertTrue(exists("out/introduction.html"));
		assertTrue(exists("out/css/site.css"));
	}

	@Test
	public void orgItemSelectedByTitleMatch() throws Exception {
		assertTrue(run("doc.xml", "<input><org file=\"${DOCDIR}/manual.org\"><item match=\"Intro*/Det*\" id=\"det\"/></org></input>",
				"<output><write outdir=\"${DOCDIR}/out\" format=\"org\" file=\"det.org\"><item id=\"det\"/></write>",
				"<html outdir=\"${DOCDIR}/out\"><auto levels=\"1\"/></html></output>"));
		assertEquals("- point one\n- point two", read("out/det.org").trim());
		assertFalse(exists("out/introduction.html"));
	}

	@Test
	public void manualItemsBecomeItems() throws Exception {
		assertTrue(run("doc.xml", "<input><items><item id=\"legal\" format=\"org\">Copyright *ACME*</item></items></input>",
				"<output><write outdir=\"${DOCDIR}/out\" format=\"html\" file=\"legal.html\"><item id=\"legal\"/></write></output>"));
		// An org-format manual item is written as HTML; below, an em item with escaped strong tags
		// is written back as org *bold*.
		assertEquals("Copyright <strong>ACME</strong>", read("out/legal.html").trim());
		assertTrue(run("doc.xml", "<input><items><item id=\"note\" format=\"em\">A &lt;strong&gt;bold&lt;/strong&gt; note</item></items></input>",
				"<output><write outdir=\"${DOCDIR}/out\" format=\"org\" file=\"note.org\"><item id=\"note\"/></write></output>"));
		assertEquals("A *bold* note", read("out/note.org").trim());
	}

	@Test
	public void consistencyTestRetitlesTestSpecs() throws Exception {
		assertTrue(run("doc.xml", ORG_INPUT, "<filter><consistency-test/></filter><output>", TOC, "</output>"));
		// The consistency-test filter gives TC1 the label "T1: Startup", made from its name and
		// label children.
		assertTrue(read("out/toc.xml").contains("label=\"T1: Startup\""));
	}

	@Test
	public void noexportItemsAreLeftOut() throws Exception {
		assertTrue(run("doc.xml", ORG_INPUT, "<output><html outdir=\"${DOCDIR}/out\"><auto levels=\"1\"/></html>", TOC, "</output>"));
		assertTrue(exists("out/usage.html"));
		// Hidden is tagged :noexport: and is missing from both the pages and the toc, while Usage,
		// tagged :export:, is written.
		assertFalse(exists("out/hidden.html"));
		assertFalse(read("out/toc.xml").contains("Hidden"));
	}

	@Test
	public void productFilterDropsItemsOfOtherProducts() throws Exception {
		// With product gamma, Usage (PRODUCTS alpha, beta) is dropped, and Introduction, which has
		// no PRODUCTS, stays.
		System.setProperty("product", "gamma");
		assertTrue(run("doc.xml", ORG_INPUT, "<output>", TOC, "</output>"));
		String toc = read("out/toc.xml");
		assertFalse(toc.contains("Usage"));
		assertTrue(toc.contains("Introduction"));
	}

	@Test
	public void ifdefKeepsOnlyDefinedParts() throws Exception {
		System.setProperty("withToc", "1");
		assertTrue(run("doc.xml", ORG_INPUT, "<output><ifdef variable=\"withToc\">", TOC, "</ifdef>",
				"<ifdef variable=\"notDefinedHere\"><html outdir=\"${DOCDIR}/never\"><auto levels=\"1\"/></html></ifdef></output>"));
		assertTrue(exists("out/toc.xml"));
		// The undefined variable drops the whole html output, so its folder is never created.
		assertFalse(new File(dir, "never").exists());
	}

	@Test
	public void executeScriptRunsTheSubScriptWithItsVariables() throws Exception {
		// The sub-script sees OUTNAME and withToc only through the variable elements of
		// execute-script.
		write("scripts/sub.xml", "<config>" + ORG_INPUT + "<output><ifdef variable=\"withToc\">"
				+ "<elipse-toc tocfile=\"${OUTNAME}/toc.xml\" label=\"Sub\"><auto levels=\"1\"/></elipse-toc></ifdef></output></config>");
		assertTrue(run("doc.xml", "<execute-script path=\"scripts/sub.xml\">",
				"<variable name=\"OUTNAME\">${DOCDIR}/subout</variable><variable name=\"withToc\">yes</variable></execute-script>",
				"<output><html outdir=\"${DOCDIR}/outer\"/></output>"));
		assertTrue(read("subout/toc.xml").contains("label=\"Sub\""));
		// The outer html output has no items, so it writes nothing and its folder does not appear.
		assertFalse(new File(dir, "outer").exists());
	}

	@Test
	public void elipseTocAndConfigGenOrgWriteTopicTrees() throws Exception {
		assertTrue(run("doc.xml", ORG_INPUT, "<output>", TOC,
				"<config-gen-org tocfile=\"${DOCDIR}/out/toc2.xml\" label=\"Two\" anchor=\"a1\"><topic label=\"Top\" href=\"top.html\"><auto levels=\"1\" namespace=\"man\"/></topic></config-gen-org></output>"));
		String toc = read("out/toc.xml");
		assertTrue(toc.contains("<topic href=\"html/introduction.html\" label=\"Introduction\">"));
		assertTrue(toc.contains("<topic href=\"html/introduction_details.html\" label=\"Details\"/>"));
		String toc2 = read("out/toc2.xml");
		assertTrue(toc2.contains("<toc label=\"Two\" link_to=\"a1\">"));
		// config-gen-org writes link_to from the anchor and nests the auto topics under the given
		// topic; hrefs have no prefix because no htmldir is set. Whitespace is stripped before
		// comparing.
		assertTrue(toc2.replaceAll("\\s", "").contains("<topichref=\"top.html\"label=\"Top\"><topichref=\"introduction.html\"label=\"Introduction\"/>"));
	}

	@Test
	public void writeExpandsReferencesInOrgEmAndHtml() throws Exception {
		StringBuilder out = new StringBuilder("<output>");
		for (String format : new String[] { "org", "em", "html" }) {
			out.append("<write outdir=\"${DOCDIR}/out\" format=\"" + format + "\" file=\"usage." + format + "\"><item id=\"usage\"/></write>");
		}
		// The same Usage item is written in org, em and html; each result must have
		// {{introduction}} expanded in that format.
		assertTrue(run("doc.xml", ORG_INPUT, out + "</output>"));
		String org = read("out/usage.org");
		assertTrue(org.contains("See Some *bold* text"));
		assertTrue(org.contains("* Details\n- point one"));
		assertTrue(read("out/usage.em").contains("See Some <strong>bold</strong> text"));
		assertTrue(read("out/usage.html").contains("<ul><li>point one</li><li>point two</li></ul>"));
	}

	/** The command line: a DIR/*.xml pattern, a folder, -skipOnError, the report and the exit code. */
	@Test
	public void commandLineReportsEachConfigAndExitCode() throws Exception {
		String good = "<config>" + ORG_INPUT + "<output>" + TOC + "</output></config>";
		write("cfg/good.xml", good);
		write("cfg/bad.xml", "<config><input><items><item id=\"x\">See {{nothing}}</item></items></input>"
				+ "<output><write outdir=\"${DOCDIR}/out\" format=\"org\"><item id=\"x\"/></write></output></config>");
		write("cfg/notes.txt", "not a config");

		// The glob picks up good.xml and bad.xml and skips notes.txt. One failing config gives
		// exit code 255 and a "!!! ... NOK !!!" line in the report.
		String[] res = runMain(new File(dir, "cfg/*.xml").getPath());
		assertEquals("255", res[0]);
		assertTrue(res[1].contains("File " + new File(dir, "cfg/good.xml").getAbsolutePath() + ": OK"));
		assertTrue(res[1].contains("!!! File " + new File(dir, "cfg/bad.xml").getAbsolutePath() + ": NOK !!!"));

		// With -skipOnError, bad.xml is reported OK, exit code is 0, and the unresolved reference
		// is written literally into out/x.org.
		res = runMain("-skipOnError", new File(dir, "cfg").getPath());
		assertEquals("0", res[0]);
		assertTrue(res[1].contains("cfg/bad.xml: OK"));
		assertTrue(read("out/x.org").contains("{{nothing}}"));
	}

	private String[] runMain(String... args) throws Exception {
		// Starts the running JDK's java with the test classpath and UTF-8 file encoding, so the
		// printed report decodes the same way.
		List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"), DocGenerator.class.getName()));
		cmd.addAll(List.of(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
		pb.environment().put("DOCDIR", dir.getAbsolutePath());
		Process p = pb.start();
		// All output is read before waitFor, so the child cannot block on a full pipe; returns the
		// exit code and the merged output.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new String[] { String.valueOf(p.waitFor()), out };
	}
}
