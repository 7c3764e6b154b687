/*
 * Checks the rules DocGenerator relies on: DocUtil, ItemRepo and ProductFilter are called
 * directly, while ifdef ordering, id normalisation and failure handling go through small configs
 * built with GenDocTestBase.run. Results are read either from return values or from files written
 * under DOCDIR/out.
 */
package net.prirorix.ibee.gendoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.prirorix.ibee.gendoc.filter.ProductFilter;

import org.junit.Test;

/**
 * The rules DocGenerator's jobs rest on: wildcards, ifdef, id normalisation, product filter, failing configs.
 */
public class DocGeneratorRulesTest extends GenDocTestBase {

	@Test
	public void wildcards() {
		// Namespace matching ignores case ("Man" matches "m*"), and a null pattern accepts any
		// namespace.
		assertTrue(DocUtil.checkNamespace(item("x", "Man"), "m*"));
		assertFalse(DocUtil.checkNamespace(item("x", "other"), "m*"));
		assertTrue(DocUtil.checkNamespace(item("x", "other"), null));

		ItemRepo repo = new ItemRepo();
		Item a = item("usage", "man");
		a.addTag("export");
		Item b = item("first-steps", null);
		a.addChild(b);
		repo.addItem(a);
		repo.addItem(item("user", "dev"));
		// "us*" also matches the child qid "usage/first-steps", so the wildcard runs across the
		// slash; results come in the order they were added, parent before child.
		assertEquals(List.of("usage", "usage/first-steps", "user"),
				repo.findItems("us*", "*").stream().map(Item::getQid).collect(Collectors.toList()));
		// The child has no namespace of its own but is still found under "man", the namespace of
		// its parent.
		assertEquals(b, repo.findItem("*/first*", "man"));
	}

	@Test
	public void ifdefChildrenMoveToTheEndOfTheParent() throws Exception {
		// An empty value still counts as defined. Both writes target x.org, and the file ends up
		// with T1 (tc1/name) rather than Startup (tc1/label). That shows the ifdef write ran last
		// and overwrote the other write.
		System.setProperty("withToc", "");
		String write = "<write outdir=\"${DOCDIR}/out\" format=\"org\" file=\"x.org\"><item id=\"%s\"/></write>";
		assertTrue(run("doc.xml", ORG_INPUT, "<output><ifdef variable=\"withToc\">", String.format(write, "tc1/name"), "</ifdef>",
				String.format(write, "tc1/label"), "</output>"));
		assertEquals("T1", read("out/x.org").trim());
	}

	@Test
	public void idsAreNormalisedAlikeForPagesAndTocLinks() throws Exception {
		// Slashes and spaces become underscores, while dots and hyphens are kept.
		assertEquals("usage_first-steps", DocUtil.normalizeId("usage/first-steps"));
		assertEquals("a_b_c.d", DocUtil.normalizeId("a b/c.d"));
		assertTrue(run("doc.xml", ORG_INPUT, "<output><html outdir=\"${DOCDIR}/out\"><auto levels=\"2\"/></html>",
				"<elipse-toc tocfile=\"${DOCDIR}/out/toc.xml\" label=\"M\"><auto levels=\"2\"/></elipse-toc></output>"));
		assertTrue(exists("out/introduction_details.html"));
		// The page name and the toc href come from the same normalised id.
		assertTrue(read("out/toc.xml").contains("href=\"introduction_details.html\""));
	}

	@Test
	public void productFilter() {
		Item item = item("x", "");
		// PRODUCTS is a comma list compared without case; an item without the property is never
		// ignored.
		item.getProperties().setProperty("PRODUCTS", "Alpha, beta");
		assertFalse(new ProductFilter("ALPHA").isIgnored(item));
		assertTrue(new ProductFilter("gamma").isIgnored(item));
		assertFalse(new ProductFilter("gamma").isIgnored(item("y", "")));
	}

	@Test
	public void failingConfigs() throws Exception {
		// an unknown item, an unresolved reference, an unknown manual item format: NOK
		assertFalse(run("a.xml", ORG_INPUT, "<output><html outdir=\"${DOCDIR}/out\"><item id=\"nothing\"/></html></output>"));
		assertFalse(run("b.xml", "<input><items><item id=\"x\">{{nothing}}</item></items></input>",
				"<output><write outdir=\"${DOCDIR}/out\" format=\"org\"><item id=\"x\"/></write></output>"));
		assertFalse(run("c.xml", "<input><items><item id=\"x\" format=\"wiki\">x</item></items></input>"));
		assertFalse(new DocGenerator().generateForConfig(write("d.xml", "<config>")));
		// A missing config file throws a RuntimeException instead of returning false.
		try {
			new DocGenerator().generateForConfig(new File(dir, "missing.xml"));
			throw new AssertionError("a missing config must abort the run");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith("File not found"));
		}
	}

	@Test
	public void selfReferenceIsLeftUnresolved() throws Exception {
		assertTrue(run("doc.xml", "<input><items><item id=\"loop\" format=\"org\">again {{loop}}</item></items></input>",
				"<output><write outdir=\"${DOCDIR}/out\" format=\"org\" file=\"loop.org\"><item id=\"loop\"/></write></output>"));
		// The reference is expanded one level only: "again {{loop}}" is put into itself, which
		// gives "again again {{loop}}", and the inner reference is left as written.
		assertEquals("again again {{loop}}", read("out/loop.org").trim());
	}

	@Test
	public void recursiveItemKeepsChildrenBesideNonRecursiveAuto() throws Exception {
		assertTrue(run("doc.xml", ORG_INPUT, "<output><html outdir=\"${DOCDIR}/out\">",
				"<item id=\"introduction\" file=\"start.html\" recursive=\"true\"/><auto levels=\"1\"/></html></output>"));
		// The recursive item keeps its child list on start.html even though the auto element has
		// levels 1.
		assertTrue(read("out/start.html").contains("<li>point one</li>"));
	}

	private static Item item(String id, String ns) {
		Item item = new Item();
		item.setId(id);
		item.setNamespace(ns);
		return item;
	}
}
