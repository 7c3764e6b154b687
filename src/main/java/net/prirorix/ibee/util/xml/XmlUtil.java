package net.prirorix.ibee.util.xml;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM and StAX helpers: read, create and write documents, read and write attributes, walk child elements.
 */
public class XmlUtil {

	private static DocumentBuilder newBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(false);
		// Do not resolve external entities or DTDs
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	public static Document createNewDocument() {
		try {
			return newBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static Document readXmlFile(File file) throws IOException {
		try (InputStream in = new FileInputStream(file)) {
			return readXmlFile(in, file.getAbsoluteFile().toURI().toString());
		}
	}

	public static Document readXmlFile(String filePath) throws IOException {
		return readXmlFile(new File(filePath));
	}

	public static Document readXmlFile(InputStream in) throws IOException {
		return readXmlFile(in, null);
	}

	private static Document readXmlFile(InputStream in, String systemId) throws IOException {
		if (in == null) {
			throw new IOException("No XML input");
		}
		try {
			DocumentBuilder builder = newBuilder();
			return systemId == null ? builder.parse(in) : builder.parse(in, systemId);
		} catch (SAXException | ParserConfigurationException e) {
			throw new IOException("Cannot parse XML" + (systemId == null ? "" : " " + systemId) + ": " + e.getMessage(), e);
		}
	}

	public static void writeXmlFile(Document doc, File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			writeXmlFile(doc, out);
		}
	}

	public static void writeXmlFile(Document doc, String filePath) throws IOException {
		writeXmlFile(doc, new File(filePath));
	}

	/**
	 * Writes the document indented, in UTF-8. The stream stays open.
	 */
	public static void writeXmlFile(Document doc, OutputStream out) throws IOException {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			out.flush();
		} catch (TransformerException e) {
			throw new IOException("Cannot write XML: " + e.getMessage(), e);
		}
	}

	/**
	 * Releases the document. DOM documents need no explicit release; kept for the callers' symmetry.
	 */
	public static void destroy(Document doc) {
		// nothing to release
	}

	public static ClosingXmlStreamWriter createStreamWriter(Writer writer) throws XMLStreamException {
		return new ClosingXmlStreamWriterImpl(XMLOutputFactory.newInstance().createXMLStreamWriter(writer), writer);
	}

	/**
	 * Value of the attribute; when it is absent: null if optional, else an IllegalArgumentException.
	 */
	public static String getAttribute(Element el, String name, boolean optional) {
		return getAttribute(el, name, optional, null);
	}

	/**
	 * Value of the attribute; when it is absent: def if given, else null if optional, else an IllegalArgumentException.
	 */
	public static String getAttribute(Element el, String name, boolean optional, String def) {
		if (el.hasAttribute(name)) {
			return el.getAttribute(name);
		}
		if (def != null || optional) {
			return def;
		}
		throw new IllegalArgumentException("Missing attribute '" + name + "' in element <" + el.getTagName() + ">");
	}

	/**
	 * Sets the attribute; an optional one is left out when its value is null or empty.
	 */
	public static void setAttribute(Element el, String name, String value, boolean optional) {
		if (value == null || value.isEmpty()) {
			if (optional) {
				return;
			}
			value = value == null ? "" : value;
		}
		el.setAttribute(name, value);
	}

	/**
	 * True when the attribute holds the given value. An absent attribute gives false if optional,
	 * else an IllegalArgumentException.
	 */
	public static boolean testAttribute(String value, Element el, String name, boolean optional) {
		String attr = getAttribute(el, name, optional);
		return attr != null && attr.equals(value);
	}

	/**
	 * The element children (no text, comments...), in document order.
	 */
	public static List<Element> getChildren(Element el) {
		List<Element> result = new ArrayList<>();
		NodeList nodes = el.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				result.add((Element) node);
			}
		}
		return result;
	}

	/**
	 * The direct element children with the given tag name, as a new modifiable list.
	 */
	public static List<Element> getChildrenByTagName(String tagName, Element el) {
		List<Element> result = new ArrayList<>();
		for (Element child : getChildren(el)) {
			if (tagName.equals(child.getTagName())) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * The first direct element child with the given tag name, or null.
	 */
	public static Element getFirstChildByTagName(String tagName, Element el) {
		for (Element child : getChildren(el)) {
			if (tagName.equals(child.getTagName())) {
				return child;
			}
		}
		return null;
	}

}
