/*
 * Checks XmlUtil's DOM and stream helpers: building a document, setting attributes where empty or
 * null ones are left out, writing to a file in a directory that does not yet exist, and reading it
 * back to query children and attributes. It also covers error cases and escaping in the stream
 * writer.
 */
package net.prirorix.ibee.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writeAndReadBack() throws Exception {
		Document doc = XmlUtil.createNewDocument();
		Element root = doc.createElement("model");
		doc.appendChild(root);
		for (String name : new String[] { "b", "a" }) {
			Element el = doc.createElement("element");
			root.appendChild(el);
			XmlUtil.setAttribute(el, "name", name, false);
			// With the last argument true, an empty or null value writes no attribute, as
			// hasAttribute and the null read below confirm.
			XmlUtil.setAttribute(el, "parent", "", true);
			XmlUtil.setAttribute(el, "ids", null, true);
			el.appendChild(doc.createElement("element"));
		}
		// The sub directory does not exist yet, so writeXmlFile has to create it.
		File file = new File(tmp.getRoot(), "sub/m.xml");
		XmlUtil.writeXmlFile(doc, file);

		Element read = XmlUtil.readXmlFile(file.getPath()).getDocumentElement();
		List<Element> elements = XmlUtil.getChildrenByTagName("element", read);
		// Only direct children count: each element's own nested element is not returned, so there
		// are two, not four.
		assertEquals(2, elements.size());
		elements.sort((e1, e2) -> e1.getAttribute("name").compareTo(e2.getAttribute("name")));
		assertEquals("a", XmlUtil.getAttribute(elements.get(0), "name", false));
		assertFalse(elements.get(0).hasAttribute("parent"));
		assertNull(XmlUtil.getAttribute(elements.get(0), "ids", true));
		// version is missing, so the given default 1.0 comes back.
		assertEquals("1.0", XmlUtil.getAttribute(read, "version", false, "1.0"));
		// The first child in document order is the one named b, since b was appended first.
		assertTrue(XmlUtil.testAttribute("b", XmlUtil.getFirstChildByTagName("element", read), "name", false));
		assertEquals(2, XmlUtil.getChildren(read).size());
	}

	@Test(expected = IllegalArgumentException.class)
	public void requiredAttributeMissing() {
		// A missing attribute that is not optional throws IllegalArgumentException.
		XmlUtil.getAttribute(XmlUtil.createNewDocument().createElement("x"), "name", false);
	}

	@Test(expected = java.io.IOException.class)
	public void brokenXml() throws Exception {
		// An unclosed element makes reading fail with an IOException.
		XmlUtil.readXmlFile(new java.io.ByteArrayInputStream("<a>".getBytes()));
	}

	@Test
	public void streamWriter() throws Exception {
		StringWriter out = new StringWriter();
		try (ClosingXmlStreamWriter writer = XmlUtil.createStreamWriter(out)) {
			writer.writeStartElement("a");
			writer.writeAttribute("k", "v&w");
			writer.writeEndElement();
		}
		// The ampersand is escaped, and the element is written with an explicit end tag rather
		// than as <a/>.
		assertEquals("<a k=\"v&amp;w\"></a>", out.toString());
	}
}
