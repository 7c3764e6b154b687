/*
 * Reads a model file into an IbeeResource in two StAX passes: the first only counts start tags to
 * size progress reporting, the second feeds start, end and character events to a
 * StaxHandlerGeneric bound to the resource. Zipped models are read through their _model.xml entry
 * in both passes. Streams are closed and the monitor finished even on failure, and every failure
 * leaves as IbeeException. readModel keeps the resource and monitor in fields before parsing, so
 * one instance serves one read at a time.
 */
package net.prirorix.ibee.core.resource.reader.sax;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.io.IUserIO;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class SaxIbeeResourceReaderGeneric {
	private IProgressMonitor monitor;
	private ILogHandler logHandler;
	private IUserIO io;
	private IbeeResource model;
	private StaxHandlerGeneric handler;
	
	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}

	public void readModel(String fileName, IbeeResource resource) throws IbeeException {
		readModel(fileName, resource, null);
	}
	
	public void readModel(String fileName, IbeeResource resource, IProgressMonitor monitor) throws IbeeException {
		this.model = null;
		// The monitor may be null; parse then reports no progress.
		this.monitor = monitor;
		this.model = resource;
		parse(fileName);
	}
	
	private void parse(String fileName) throws IbeeException {
		try {
			File file = new File(fileName);
			InputStream xmlInput = null;
			try {
				if (monitor!=null) {
					// The whole read is sized as 100 work units.
					monitor.beginTask("Reading Model", 100);
				}
				XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				// Coalescing makes the reader deliver each text node as one Characters event
				// instead of several pieces.
				xmlInputFactory.setProperty("javax.xml.stream.isCoalescing", true);
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				
				handler = new StaxHandlerGeneric(this.model);
				handler.setMonitor(monitor);
				handler.setUserIo(io);
				handler.setLogHandler(this.logHandler);
				// The file is scanned one extra time before parsing so the handler knows the total
				// number of start tags.
				int nrOfObjects = countObjects(file);
				handler.setNrOfObjects(nrOfObjects);				
				xmlInput = createInputStream(file);
				XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(xmlInput, "UTF-8");
				
				while (xmlEventReader.hasNext()) {
					XMLEvent xmlEvent = xmlEventReader.nextEvent();
					if(xmlEvent.isStartElement()) {
						final StartElement xmlElement = xmlEvent.asStartElement();
						handler.startElement(xmlElement);
					}
					else if(xmlEvent.isEndElement()) {					
						final EndElement xmlElement = xmlEvent.asEndElement();
						handler.endElement(xmlElement);
					} 
					else if(xmlEvent.isCharacters()) {
						final Characters characters = xmlEvent.asCharacters();
						// Other events, such as comments or the document start, are not passed on.
						handler.writeCharacters(characters);
					}				
				}
			} finally {
				if (xmlInput!=null) {
					xmlInput.close();
				}
				if (monitor!=null) {
					monitor.done();
				}
			}
		} catch (IbeeException e) {
			// IbeeException from the handler passes through unchanged; everything else, including
			// XMLStreamException and runtime errors, is wrapped.
			throw e;
		} catch (IOException e) {
			throw new IbeeException(e);
		} catch (Exception e) {
			throw new IbeeException(e);
		}
		
	}

	private int countObjects(File file) throws IbeeException {
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		InputStream xmlInput = null;
		int nr = 0;
		try {
			xmlInput = createInputStream(file);
			// No encoding is passed here, unlike the parsing pass, so the reader determines it
			// from the document.
			XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(
					xmlInput);
	
			while (xmlEventReader.hasNext()) {
				XMLEvent xmlEvent = xmlEventReader.nextEvent();
				if (xmlEvent.isStartElement()) {
					nr++;
				}
			}
			return nr;
		} catch (XMLStreamException e) {
			throw new IbeeException(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		} finally {
			if (xmlInput!=null) {
				try {
					xmlInput.close();
				} catch (IOException e) {
					// A failure while closing is rethrown here, whereas ImfVersionReader only logs
					// it.
					throw new IbeeException(e);
				}
			}
		}
	}

	private InputStream createInputStream(File file) throws IOException {
		if (FileUtil.isZipFile(file)) {
			return FileUtil.openZippedInputStream(file, "_model.xml");
		} else {
			return FileUtil.openInputStream(file);
		}
	}
	
	
}
