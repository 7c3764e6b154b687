/*
 * Reads the header metadata of a model file without parsing the whole model. A StAX pass collects
 * the attributes of the second-level meta element and stops as soon as the second-level root
 * element starts. Both getMetaData overloads go through readMetaData and wrap every parse or IO
 * failure in XmlReaderException. The File overload also opens zipped models and closes the stream
 * itself; the InputStream overload leaves closing to the caller. getVersion reads the
 * domain-version entry through the File overload.
 */
package net.prirorix.ibee.core.resource.reader.sax;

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

public class ImfVersionReader {

	public String getVersion(File modelFile) throws XmlReaderException {
		Map<String,String> meta = getMetaData(modelFile);
		// The key is the local name of an attribute on the meta element, as collected by
		// readMetaData.
		String version = meta.get("domain-version");
		if (version==null) {
			//no version declaration means version "1.0"
			version="1.0";
		}
		return version;
	}
	
	public Map<String,String> getMetaData(InputStream stream) throws XmlReaderException {
		try {
			return readMetaData(stream);
		} catch (UnsupportedVersionResourceException | IOException
				| XMLStreamException e) {
			throw new XmlReaderException(e);
		}
	}
	
	public Map<String,String> getMetaData(File modelFile) throws XmlReaderException {
		InputStream xmlInput = null;
		try {
			xmlInput = createInputStream(modelFile);
			return readMetaData(xmlInput);
		} catch (UnsupportedVersionResourceException | IOException
				| XMLStreamException e) {
			throw new XmlReaderException(e);
		} finally {
			if (xmlInput!=null) {
				try {
					xmlInput.close();
				} catch (IOException e) {
					LogUtil.log(e);
				}
			}
		}		
	}
	
	private Map<String,String> readMetaData(InputStream inputStream) throws UnsupportedVersionResourceException, IOException, XMLStreamException {
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		// External entities are switched off so that reading the header cannot pull in outside
		// content.
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(
				inputStream, "UTF-8");
		Map<String,String> map = new HashMap<String,String>();
		// The document element is level 1, so its direct children such as meta and root are level
		// 2; deeper elements with the same names are ignored.
		int level = 0;
		while (xmlEventReader.hasNext()) {
			XMLEvent xmlEvent = xmlEventReader.nextEvent();
			if (xmlEvent.isStartElement()) {
				level++;
				final StartElement xmlElement = xmlEvent.asStartElement();
				if(level==2 && xmlElement.getName().getLocalPart().equals("meta")) {
					Iterator<Attribute> it = xmlElement.getAttributes();
					while(it.hasNext()) {
						Attribute attr = it.next();
						// A repeated attribute name, for example from a second level-2 meta
						// element, overwrites the earlier value.
						map.put(attr.getName().getLocalPart(), attr.getValue());
					}
				}
				if (level==2 && xmlElement.getName().getLocalPart().equals("root")) {
					//we have all information above root, so we can leave
					return map;
				}
			}
			if (xmlEvent.isEndElement()) {				
				level--;
			}
		}
		// Reached only when no level-2 root element exists; the map then holds whatever meta
		// attributes were seen, possibly none.
		return map;
	}
	
	
	private InputStream createInputStream(File file) throws IOException {
		// A zip archive is read through its _model.xml entry; any other file is read directly.
		if (FileUtil.isZipFile(file)) {
			return FileUtil.openZippedInputStream(file, "_model.xml");
		} else {
			return FileUtil.openInputStream(file);
		}
	}
}
