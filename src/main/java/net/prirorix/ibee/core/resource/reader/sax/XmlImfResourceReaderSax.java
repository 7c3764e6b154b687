/*
 * Loads a model document, given as a file or a stream, into an IbeeResource. The input is first
 * wrapped in a resettable stream; for zipped input the "_model.xml" entry is used. That stream is
 * then read up to three times from its start: once for meta data when version checking is on, once
 * to count elements for progress, and once for the real SAX parse. The progress monitor, log
 * handler and user IO held in fields are handed to the handler that builds the model. Resource
 * notifications stay off while the parse runs.
 */
package net.prirorix.ibee.core.resource.reader.sax;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.io.IUserIO;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogableAndMonitored;
import net.prirorix.ibee.core.resource.DomainVersionConflict;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.core.resource.UnsupportedVersionResourceException;
import net.prirorix.ibee.core.resource.reader.XmlReaderException;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class XmlImfResourceReaderSax extends LogableAndMonitored {

	private IProgressMonitor monitor;
	private IUserIO userIo;
	private ILogHandler logHandler;
	private IbeeResource model;
	/**
	 * Defaults to true; when false the meta pass and the domain lookup are skipped entirely, so a
	 * model of an unknown domain or incompatible version is parsed anyway.
	 */
	private boolean checkVersion = true;

	public boolean getCheckVersion() {
		return checkVersion;
	}

	public void setCheckVersion(boolean checkVersion) {
		this.checkVersion = checkVersion;
	}

	public void setIO(IUserIO userIo) {
		this.userIo = userIo;
	}

	@Override
	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}

	public void readModel(File file, IbeeResource resource) throws IOException {
		readModel(file, resource, null);
	}

	/**
	 * The resettable stream is closed by try-with-resources even when the version check or the
	 * parse throws.
	 */
	public void readModel(File file, IbeeResource resource, IProgressMonitor monitor) throws IOException {
		try (InputStream resetable = this.createResetableStream(file)) {
			this.readModelFromResetableStream(resetable, resource, monitor);
		}
	}

	public void readModel(InputStream in, IbeeResource resource) throws IOException {
		readModel(in, resource, null);
	}

	public void readModel(InputStream in, IbeeResource resource, IProgressMonitor monitor) throws IOException {
		try (InputStream resetable = this.createResetableStream(in)) {
			this.readModelFromResetableStream(resetable, resource, monitor);
		}
	}

	/**
	 * The stream must reset to the start of the model XML each time, because the meta pass and the
	 * element count both consume it before the SAX parse reads it again; the fields set here are
	 * read later by parseSax, so they must be assigned first.
	 */
	public void readModelFromResetableStream(InputStream in, IbeeResource resource, IProgressMonitor monitor) throws IOException {
		this.monitor = monitor;
		this.setMonitor(monitor);
		this.model = resource;
		if (this.checkVersion) {
			Map<String, String> meta = this.getMetaDataOfModel(in);
			// Without this reset the SAX pass would start wherever the meta reader stopped and see
			// a truncated document.
			in.reset();
			String version = meta.get("domain-version");
			String domainName = meta.get("domain-name");
			// Models written without a domain-version attribute are treated as version "1.0".
			if (version == null) {
				version = "1.0";
			}
			this.checkVersion(version, domainName);
		}
		try {
			// Notifications are suppressed while objects are added one by one, and the finally
			// block turns them back on even when parsing fails.
			resource.disableNotifications();
			this.parseSax(in);
		} finally {
			resource.enableNotifications();
		}
		// Reached only after a successful parse, so a freshly loaded model is not reported as
		// modified; on an exception the dirty flag is left as it was.
		resource.setDirty(false);
	}

	private InputStream createResetableStream(File file) throws IOException {
		return FileUtil.ensureResetableZippedStream(file, "_model.xml");
	}

	private InputStream createResetableStream(InputStream stream) throws IOException {
		return FileUtil.ensureResetableZippedStream(stream, "_model.xml");
	}

	/**
	 * Throws ResourceException when no domain is registered under the name, and
	 * UnsupportedVersionResourceException carrying both versions and the domain name when the
	 * domain rejects the model version.
	 */
	private void checkVersion(String modelVersion, String domainName) throws UnsupportedVersionResourceException {
		if (modelVersion == null) {
			modelVersion = "1.0";
		}
		IDomain domain = DomainRegistry.getDomain(domainName);
		if (domain == null) {
			throw new ResourceException(String.format("Unknown domain '%s'", domainName));
		}

		// For example, a model at "1.0" read by a domain whose isCompatible("1.0") is false
		// produces a conflict with modelVersion "1.0" and domainVersion taken from the registered
		// domain.
		if (!domain.isCompatible(modelVersion)) {
			DomainVersionConflict conflict = new DomainVersionConflict();
			conflict.modelVersion = modelVersion;
			conflict.domainVersion = domain.getVersion();
			conflict.domainName = domainName;
			throw new UnsupportedVersionResourceException(conflict);
		}
	}

	private void parseSax(InputStream stream) throws IbeeException {
		if (this.monitor != null) {
			this.monitor.beginTask("Reading Model", 100);
		}
		try {
			InputSource inputSource = new InputSource(stream);
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			SAXParser saxParser = factory.newSAXParser();
			XMLReader xmlReader = saxParser.getXMLReader();
			// These three features keep the parser from resolving external entities or fetching an
			// external DTD while reading the model.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Counting drains the stream, so the reset below is required before the InputSource,
			// which wraps the same stream, is parsed.
			int cntObjects = countObjects(stream);
			stream.reset();
			// The handler builds objects into the resource and uses the element count to scale its
			// progress reports against the 100 units begun above.
			SaxHandler handler = new SaxHandler(this.model);
			handler.setNrOfObjects(cntObjects);
			handler.setMonitor(this.monitor);
			handler.setLogHandler(this.logHandler);
			handler.setUserIo(this.userIo);
			xmlReader.setContentHandler(handler);
			xmlReader.parse(inputSource);
		} catch (SAXNotRecognizedException e) {
			throw new IbeeException(e);
		} catch (SAXNotSupportedException e) {
			throw new IbeeException(e);
		} catch (SAXException e) {
			throw new IbeeException(e);
		} catch (IOException e) {
			throw new IbeeException(e);
		} catch (ParserConfigurationException e) {
			throw new IbeeException(e);
		} catch (XMLStreamException e) {
			throw new IbeeException(e);
		} finally {
			if (this.monitor != null) {
				this.monitor.done();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void parseStax(InputStream stream) throws IbeeException {
		try {
			XMLEventReader xmlEventReader = null;
			try {
				if (this.monitor != null) {
					this.monitor.beginTask("Reading Model", 100);
				}
				XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
				xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, false);
				xmlInputFactory.setProperty(XMLInputFactory.IS_VALIDATING, false);
				xmlInputFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, false);
				xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
				xmlInputFactory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);
				StaxHandler handler = new StaxHandler(this.model);
				handler.setMonitor(this.monitor);
				handler.setLogHandler(this.logHandler);
				handler.setUserIo(this.userIo);

				int cntObjects = this.countObjects(stream);
				handler.setNrOfObjects(cntObjects);

				stream.reset();

				// The encoding is fixed to UTF-8 here rather than taken from the document.
				xmlEventReader = xmlInputFactory.createXMLEventReader(stream, "UTF-8");
				while (xmlEventReader.hasNext()) {
					this.interruptIfCancelled();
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
				if (this.monitor != null) {
					this.monitor.done();
				}
			}
		} catch (IbeeException e) {
			throw e;
		} catch (IOException e) {
			throw new IbeeException(e);
		} catch (Exception e) {
			throw new IbeeException(e);
		}
	}

	/**
	 * Counts the number of model objects to be read. Used for intermediate
	 * progress updates.
	 * 
	 * @param stream the model stream
	 */
	@SuppressWarnings("unchecked")
	private int countObjects(InputStream stream) throws IbeeException, XMLStreamException {
		// Every start element is counted, not just model objects; for example a document with a
		// top element, a meta element and three objects gives 5.
		XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
		xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		XMLStreamReader xmlStreamReader = null;
		int eventType;

		int nr = 0;

		try {
			xmlStreamReader = xmlInputFactory.createXMLStreamReader(stream);

			while (xmlStreamReader.hasNext()) {
				// Cancellation is checked on each event, so a long count can be interrupted before
				// parsing begins.
				this.interruptIfCancelled();
				eventType = xmlStreamReader.next();

				if (eventType == XMLEvent.START_ELEMENT) {
					nr++;
				}
			}
		} catch (XMLStreamException e) {
			throw new IbeeException(e);
		}
		// The stream is left at its end; callers reset it before reading again.
		return nr;
	}

	/**
	 * The returned map is read by readModelFromResetableStream for the "domain-version" and
	 * "domain-name" keys.
	 */
	private Map<String, String> getMetaDataOfModel(InputStream stream) throws XmlReaderException {
		ImfVersionReader reader = new ImfVersionReader();
		return reader.getMetaData(stream);
	}
}
