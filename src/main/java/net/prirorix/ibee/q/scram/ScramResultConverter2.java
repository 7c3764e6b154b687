/*
 * Copies an XML result file to a new UTF-8 file, letting a pluggable adapter rewrite each
 * element's attributes on the way through. A SAX parser streams the input into the inner handler,
 * which writes the output through the shared XMLStreamWriter set up by convertScramResultFile. The
 * handler holds back each start tag until the next event shows whether the element has content, so
 * childless elements come out as empty elements. An adapter must be set before converting, because
 * every start tag is passed to it.
 */
package net.prirorix.ibee.q.scram;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.DOMException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class can convert scram results.
 * 
 * The implementation uses a sax reader and writes through an XMLStreamWriter.
 */
public class ScramResultConverter2 {

	/**
	 * Called once per element with its name and attribute map; the returned map replaces the
	 * attributes, and null drops them all.
	 */
	private ResultAdapter adapter;

	/**
	 * Shared by the handler and the tag helpers; it is replaced at the start of each conversion,
	 * so one instance runs one conversion at a time.
	 */
	private XMLStreamWriter out;

	private int indent = 0;

	private boolean prettyPrint = true;

	public boolean isPrettyPrint() {
		return prettyPrint;
	}

	public void setPrettyPrint(boolean prettyPrint) {
		this.prettyPrint = prettyPrint;
	}

	public void setAdapter(ResultAdapter resolver) {
		this.adapter = resolver;
	}

	public static interface ResultAdapter {
		/**
		 * Adapt the attributes
		 */
		public Map<String, String> adaptAttr(String name, Map<String, String> attrs);
	}

	public class MyXMLHandler extends DefaultHandler {

		/**
		 * Holds the pending start tag. It is null once that tag is written, which tells endElement
		 * whether to write an empty element or close an open one.
		 */
		private String notYetWrittenTag;

		private Map<String, String> notYetWrittenAttributes;

		@Override
		public void startDocument() throws SAXException {
			try {
				out.writeStartDocument();
			} catch (XMLStreamException e) {
				throw new IbeeException(e);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			try {
				out.writeEndDocument();
			} catch (XMLStreamException e) {
				throw new IbeeException(e);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			try {
				if (notYetWrittenTag != null) {
					// Means it's an element with children
					openTag(notYetWrittenTag);
					if (notYetWrittenAttributes != null) {
						writeAttributes(notYetWrittenAttributes);
					}
				}
				notYetWrittenTag = qName;
				// The attributes must be captured now, because the SAX Attributes object is only
				// valid during this callback.
				notYetWrittenAttributes = adapter.adaptAttr(qName, toMap(attributes));
			} catch (XMLStreamException e) {
				throw new IbeeException(e);
			}
		}

		/**
		 * Values the adapter mapped to null are skipped, so an adapter can remove a single
		 * attribute.
		 */
		private void writeAttributes(Map<String, String> attributes) throws XMLStreamException {
			for (String key : attributes.keySet()) {
				String value = attributes.get(key);
				if (value != null) {
					out.writeAttribute(key, value);	
				}				
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			try {
				// Trace for <a><b/></a>: start a is held; start b opens a and holds b; end b
				// writes b as an empty element; end a finds nothing pending and closes a.
				if (notYetWrittenTag != null) {
					// Means it's an element withOUT children
					openEmptyTag(notYetWrittenTag);
					if (notYetWrittenAttributes != null) {
						writeAttributes(notYetWrittenAttributes);
					}
					notYetWrittenTag = null;
					notYetWrittenAttributes = null;
				} else {
					// Means it's an element with children
					closeTag();
				}
			} catch (XMLStreamException e) {
				throw new IbeeException(e);
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			try {
				// Any text, whitespace included, makes the pending element a normal open tag.
				// Attributes go out right after the start tag, as XMLStreamWriter requires.
				if (notYetWrittenTag != null) {
					// Means it's an element with children
					openTag(notYetWrittenTag);
					if (notYetWrittenAttributes != null) {
						writeAttributes(notYetWrittenAttributes);
					}
					notYetWrittenTag = null;
					notYetWrittenAttributes = null;
				}
				out.writeCharacters(ch, start, length);
			} catch (XMLStreamException e) {
				throw new SAXException(e);
			}
		}

	}

	/**
	 * Keys are qualified names, and LinkedHashMap keeps the input order of the attributes.
	 */
	private Map<String, String> toMap(Attributes attributes) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < attributes.getLength(); i++) {
			String key = attributes.getQName(i);
			String value = attributes.getValue(i);
			if (value != null) {
				map.put(key, value);
			}
		}
		return map;
	}

	public void convertScramResultFile(File origin, File outputFile) {
		try (OutputStream os = FileUtil.openOutputStream(outputFile)) {
			out = XmlUtil.createStreamWriter(new OutputStreamWriter(os, "utf-8"));

			// These features turn off external entity and DTD loading, so only the given file is
			// read.
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Do not resolve external entities or DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			SAXParser parser = factory.newSAXParser();

			parser.parse(origin, new MyXMLHandler());

			// Closing the XML writer flushes it before try-with-resources closes the underlying
			// stream.
			out.close();

		} catch (DOMException e) {
			throw new IbeeException(e);
		} catch (XMLStreamException e) {
			throw new IbeeException(e);
		} catch (SAXException e) {
			throw new IbeeException(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		} catch (ParserConfigurationException e) {
			throw new IbeeException(e);
		}
	}

	public void openTag(String name) throws XMLStreamException {
		out.writeStartElement(name);
		indent++;
	}

	public void closeTag() throws XMLStreamException {
		out.writeEndElement();
		indent--;
	}

	public void openEmptyTag(String name) throws XMLStreamException {
		out.writeEmptyElement(name);
		indent--;
	}

	/**
	 * Writes two spaces per level of the indent counter, and only when pretty printing is on.
	 */
	private void indent() throws XMLStreamException {
		if (prettyPrint) {
			for (int i = 0; i < indent; i++) {
				out.writeCharacters("  ");
			}
		}
	}

	private void nl() throws XMLStreamException {
		out.writeCharacters(FileUtil.lineSeparator());
	}

}
