/*
 * Builds an IbeeResource by streaming XML with StAX from a plain file or from the "_model.xml"
 * entry of a zip archive. When version checking is on, readModel first gets domain metadata from
 * ImfVersionReader, falling back to the file extension for the domain name and "1.0" for the
 * version. It then parses with notifications disabled, passing each start, end and character event
 * to a StaxHandler. The file is read twice: one pass counts start tags for progress and the next
 * builds the model. The zip opened by createInputStream lives in a field and is closed by
 * whichever pass opened it, so two reads on one instance at the same time would share it.
 */
package net.prirorix.ibee.core.resource.reader.sax;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.io.IUserIO;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.resource.DomainVersionConflict;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.core.resource.UnsupportedVersionResourceException;
import net.prirorix.ibee.core.resource.reader.XmlReaderException;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class SaxIbeeResourceReader {

	private IProgressMonitor monitor;
	private IUserIO userIo;
	private ILogHandler logHandler;
	private IbeeResource model;
	/**
	 * Setting this false skips both the metadata read and the domain lookup, so an unknown domain
	 * is not reported before parsing.
	 */
	private boolean checkVersion = true;
	private StaxHandler handler;
	private ZipFile zip;

	public boolean getCheckVersion() {
		return checkVersion;
	}

	public void setCheckVersion(boolean checkVersion) {
		this.checkVersion = checkVersion;
	}	
	
	public void setIO(IUserIO userIo) {
		this.userIo = userIo;
	}	

	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}	
	
	public void readModel(File file, IbeeResource resource) throws IOException {
		readModel(file, resource, null);
	}
	
	/**
	 * The monitor is stored in a field for parse to use. setDirty(false) is reached only when
	 * parsing succeeds, while notifications are restored either way.
	 */
	public void readModel(File file, IbeeResource resource, IProgressMonitor monitor) throws IOException {
		this.monitor = monitor;
		model = resource;
		if (checkVersion) {
			Map<String,String> meta = getMetaDataOfModel(file);
			String version = meta.get("domain-version");
			String domainName = meta.get("domain-name");
			if (domainName==null) {
				// Without domain-name metadata, the file name's extension serves as the domain
				// name.
				domainName = FileUtil.getExtension(file.getName());
			}
			if (version == null) {
				version = "1.0";
			}
			checkVersion(version,domainName);
		}
		try {
			resource.disableNotifications();
			parse(file);
		} finally {
			resource.enableNotifications();
		}
		resource.setDirty(false);
	}
	
	

	/**
	 * Versions are passed into the conflict unchanged, so a blank domain version is reported as it
	 * is. An unknown domain raises ResourceException rather than the version exception.
	 */
	private void checkVersion(String modelVersion, String domainName) throws UnsupportedVersionResourceException {
		if (modelVersion==null) {
			modelVersion = "1.0";
		}
		IDomain domain = DomainRegistry.getDomain(domainName);
		if (domain == null) {
			throw new ResourceException(String.format("Unknown domain '%s'", domainName));
		}
		if (!domain.isCompatible(modelVersion)) {
			DomainVersionConflict conflict = new DomainVersionConflict();
			conflict.modelVersion = modelVersion;
			conflict.domainVersion = domain.getVersion();
			conflict.domainName = domainName;
			throw new UnsupportedVersionResourceException(conflict);
		}

	}

	private void parse(File file) throws IbeeException {
		try {
			XMLEventReader xmlEventReader = null;
			InputStream xmlInput = null;
			try {
				if (monitor!=null) {
					monitor.beginTask("Reading Model", 100);
				}
				XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				// Coalescing merges adjacent character data into one Characters event, so
				// writeCharacters gets each text run whole; external entities are disabled in both
				// passes.
				xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				handler = new StaxHandler(model);
				handler.setMonitor(monitor);
				handler.setLogHandler(logHandler);
				handler.setUserIo(userIo);
				// countObjects makes a full separate pass before the main stream is opened, and
				// its finally closes and clears the zip so this pass opens a fresh one.
				handler.setNrOfObjects(countObjects(file));
				xmlInput = createInputStream(file);
				// The main pass is decoded explicitly as UTF-8, whereas countObjects leaves
				// encoding detection to the factory.
				xmlEventReader = xmlInputFactory.createXMLEventReader(xmlInput, "UTF-8");
				while (xmlEventReader.hasNext()) {
					XMLEvent xmlEvent = xmlEventReader.nextEvent();
					if (xmlEvent.isStartElement()) {
						StartElement xmlElement = xmlEvent.asStartElement();
						handler.startElement(xmlElement);
					} else if (xmlEvent.isEndElement()) {
						EndElement xmlElement = xmlEvent.asEndElement();
						handler.endElement(xmlElement);
					} else if (xmlEvent.isCharacters()) {
						Characters characters = xmlEvent.asCharacters();
						handler.writeCharacters(characters);
					}
				}
			} finally {
				// The zip is cleared after closing so the next read on this instance opens a new
				// one; monitor.done runs whether parsing succeeded or not.
				if (zip!=null) {
					zip.close();
					zip = null;
				}
				if (xmlEventReader!=null) {
					xmlEventReader.close();
				}
				if (xmlInput!=null) {
					xmlInput.close();
				}
				if (monitor!=null) {
					monitor.done();
				}
			}
		} catch (IbeeException e) {
			// IbeeException passes through unchanged, while every other exception, including XML
			// stream errors from the handler loop, is wrapped in IbeeException.
			throw e;
		} catch (IOException e) {
			throw new IbeeException(e);
		} catch (Exception e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * Counts every start tag whatever its name, including attribute and list tags, not only model
	 * elements. Errors while closing are printed rather than thrown, so they never hide the count.
	 */
	private int countObjects(File file) throws IbeeException, XMLStreamException {
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		InputStream xmlInput = null;
		XMLEventReader xmlEventReader = null;
		int nr = 0;
		try {
			xmlInput = createInputStream(file);
			xmlEventReader = xmlInputFactory.createXMLEventReader(xmlInput);
			while (xmlEventReader.hasNext()) {
				XMLEvent xmlEvent = xmlEventReader.nextEvent();
				if (xmlEvent.isStartElement()) {
					nr++;
				} 
			}
			return nr;
		} catch (XMLStreamException e) {
			throw new IbeeException(e);
		} catch (IOException e1) {
			throw new IbeeException(e1);
		} finally {
			try {
				if (zip!=null) {
					zip.close();
					zip = null;
				}				
				if (xmlEventReader!=null)
					xmlEventReader.close();
				if (xmlInput!=null)
					xmlInput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private InputStream createInputStream(File file) throws IOException {
		if (FileUtil.isZipFile(file)) {
			zip = new ZipFile(file);
			ZipEntry e = zip.getEntry("_model.xml");
			if (e==null) {
				// A zip without a "_model.xml" entry yields null, while the zip stays open in the
				// field until the caller's finally closes it.
				return null;
			} 
			return zip.getInputStream(e);
		} else {
			return new BufferedInputStream(new FileInputStream(file));
		}
	}

	private Map<String,String> getMetaDataOfModel(File modelFile) throws XmlReaderException {
		ImfVersionReader reader = new ImfVersionReader();
		return reader.getMetaData(modelFile);
	}
	
}
