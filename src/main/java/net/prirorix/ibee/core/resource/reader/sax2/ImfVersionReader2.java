/*
 * Pulls the attributes of a "meta" element that is a direct child of the document element out of a
 * model XML, using StAX events. It stops as soon as a "root" element at that same depth appears,
 * so the model body is never read. File input may be a zip archive, in which case its "_model.xml"
 * entry is opened; stream input is read as given. getVersion builds on the meta map and falls back
 * to "1.0" when no version is recorded.
 */
package net.prirorix.ibee.core.resource.reader.sax2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.UnsupportedVersionResourceException;
import net.prirorix.ibee.core.resource.reader.XmlReaderException;
import net.prirorix.ibee.util.file.FileUtil;

public class ImfVersionReader2 {
	
	/**
	 * For example, meta attributes {domain-version=2.1} give "2.1", and a document with no meta
	 * element gives "1.0".
	 */
	public String getVersion(File file) throws XmlReaderException {
		Map<String,String> meta = this.getMetaData(file);
		String version = meta.get("domain-version");
		if (version == null) {
			version = "1.0";
		}
		return version;
	}
	
	/**
	 * The caller owns the stream; it is neither closed nor reset here, and is left positioned
	 * wherever reading stopped.
	 */
	public Map<String,String> getMetaData(InputStream stream) throws XmlReaderException {
		try {
			return readMetaData(stream);
		} catch (UnsupportedVersionResourceException | IOException
				| XMLStreamException e) {
			throw new XmlReaderException(e);
		}
	}
	
	/**
	 * The stream opened here is always closed, and a failure while closing is only logged, so it
	 * never replaces the result or the original exception.
	 */
	public Map<String,String> getMetaData(File modelFile) throws XmlReaderException {
		InputStream xmlInput = null;
		try {
			xmlInput = this.createInputStream(modelFile);
			return readMetaData(xmlInput);
		} catch (UnsupportedVersionResourceException | IOException
				| XMLStreamException e) {
			throw new XmlReaderException(e);
		}
		finally {
			if (xmlInput != null) {
				try {
					xmlInput.close();
				} catch (IOException e) {
					LogUtil.log(e);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private Map<String,String> readMetaData(InputStream inputStream) throws UnsupportedVersionResourceException, IOException, XMLStreamException {
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(inputStream, "UTF-8"); 
		Map<String,String> map = new HashMap<String,String>();
		// The document element is level 1 and its direct children are level 2; nested elements
		// named "meta" or "root" at deeper levels are ignored.
		int level = 0;
		while(xmlEventReader.hasNext()) { 
			XMLEvent xmlEvent = xmlEventReader.nextEvent();
			if (xmlEvent.isStartElement()) {
				level++; 
				StartElement xmlElement = xmlEvent.asStartElement();
				// For <model><meta domain-version="2.1" domain-name="x"/><root>…</root></model>
				// the map gets both attributes, then reading ends at root; attribute prefixes are
				// dropped, and a second level-2 meta overwrites keys already present.
				if (level == 2 && xmlElement.getName().getLocalPart().equals("meta")) {
					Iterator<Attribute> it = xmlElement.getAttributes();
					while(it.hasNext()) {
						Attribute attr = it.next();
						map.put(attr.getName().getLocalPart(), attr.getValue());
					}
				}
				if (level == 2 && xmlElement.getName().getLocalPart().equals("root")) {
					return map;
				}
				
			}
			// An empty element such as <meta/> still reports both a start and an end event, so the
			// depth stays balanced.
			if (xmlEvent.isEndElement()) {
				level--;
			}
		}
		// Reached when no level-2 root element exists; the map then holds whatever meta attributes
		// were seen, possibly none.
		return map;
	}

	private InputStream createInputStream(File file) throws IOException {
		// Zip detection decides whether the model is the "_model.xml" entry or the file itself.
		if (FileUtil.isZipFile(file)) {
			return FileUtil.openZippedInputStream(file, "_model.xml");
		}
		else {
			return FileUtil.openInputStream(file);
		}
	}
}
