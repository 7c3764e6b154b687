/*
 * Reads a stored model from a file or stream into an IbeeResource, building it with a SAX handler.
 * Both readModel variants wrap their input through FileUtil.ensureResetableZippedStream with
 * "_model.xml" and pass it to readModelFromResetableStream. That method can read metadata, reset
 * the stream and check the domain name and version against DomainRegistry. It then parses with SAX
 * while the resource's notifications are off. With a real progress monitor, parseSax2 first reads
 * the stream once more with StAX to count elements and resets it again, so the stream must support
 * repeated reset. The model field holds the target resource between those two steps.
 */
package net.prirorix.ibee.core.resource.reader.sax2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.iml.domain.DomainRegistry;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.io.IUserIO;
import net.prirorix.ibee.core.log.LogableAndMonitored;
import net.prirorix.ibee.core.resource.DomainVersionConflict;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.core.resource.UnsupportedVersionResourceException;
import net.prirorix.ibee.core.resource.reader.XmlReaderException;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class XmlImfResourceReaderSax2 extends LogableAndMonitored {

    private IUserIO userIo;

    private IbeeResource model;

    /**
     * When false, no metadata is read and no domain or version check is done before parsing.
     */
    private boolean checkVersion = true;

    public boolean getCheckVersion() {
	return checkVersion;
    }

    public void setCheckVersion(boolean checkVersion) {
	this.checkVersion = checkVersion;
    }

    public IUserIO getUserIo() {
	return userIo;
    }

    public void setUserIo(IUserIO userIo) {
	this.userIo = userIo;
    }

    /**
     * The wrapped stream is closed by try-with-resources whether reading succeeds or fails.
     */
    public void readModel(File file, IbeeResource resource) throws IOException {

	try (InputStream is = createResetableStream(file)) {
	    readModelFromResetableStream(is, resource);
	}
    }

    public void readModel(InputStream inputStream, IbeeResource resource)
	    throws IOException {

	try (InputStream is = createResetableStream(inputStream);) {
	    readModelFromResetableStream(is, resource);
	}
    }

    /**
     * Precondition: is must support reset(), because the metadata read and the object count each
     * consume the stream before the main parse starts again from the beginning.
     */
    public void readModelFromResetableStream(InputStream is,
	    IbeeResource resource) throws IOException {
	this.model = resource;

	if (this.checkVersion) {
	    // Check compatibility
	    Map<String, String> metaData = getMetaDataOfModel(is);
	    // Reset of file
	    is.reset();
	    String domainVersion = metaData.get("domain-version");
	    String domainName = metaData.get("domain-name");
	    // A model without a domain-version entry is treated as version "1.0".
	    if (domainVersion == null) {
		domainVersion = "1.0";
	    }

	    checkVersion(domainVersion, domainName);

	}

	// Notifications are switched off inside the try so the finally block turns them back on even
	// when parsing throws.
	try {
	    // fire no notification during reading
	    resource.disableNotifications();
	    parseSax2(is);
	} finally {
	    resource.enableNotifications();
	}

	// Reached only after a successful parse, so a failed read does not clear the dirty flag.
	resource.setDirty(false);
    }

    /**
     * Creates an input stream which can be reset.
     */
    private InputStream createResetableStream(File file) throws IOException {
	return FileUtil.ensureResetableZippedStream(file, "_model.xml");
    }

    private InputStream createResetableStream(InputStream stream)
	    throws IOException {
	return FileUtil
		.ensureResetableZippedStream(stream, "_model.xml");
    }

    /**
     * Checks that the registered domain supports the version of the model.
     * 
     * @param modelVersion
     * @param domainName
     * @throws UnsupportedVersionResourceException
     */
    private void checkVersion(String modelVersion, String domainName)
	    throws UnsupportedVersionResourceException {
	// Defaults to "1.0" as well, for callers that pass no version.
	if (modelVersion == null) {
	    modelVersion = "1.0";
	}

	IDomain domain = DomainRegistry.getDomain(domainName);
	// An unregistered domain name fails with ResourceException rather than a version conflict.
	if (domain == null) {
	    throw new ResourceException(String.format("Unknown domain '%s'",
		    domainName));
	} else {
	    // Check if domain is compatible with the version specified in the
	    // model
	    if (!domain.isCompatible(modelVersion)) {
		// The conflict records the model's version, the registered domain's own version and the
		// domain name for the caller.
		DomainVersionConflict conflict = new DomainVersionConflict();
		conflict.modelVersion = modelVersion;
		conflict.domainVersion = domain.getVersion();
		conflict.domainName = domainName;
		throw new UnsupportedVersionResourceException(conflict);
	    }
	}
    }

    private void parseSax2(InputStream inputStream) throws IbeeException {
	// The work unit is sized 100, and done() in the finally block closes it even when parsing
	// fails.
	beginWork("Reading Model", 100);
	try {
	    InputSource inputSource = new InputSource(inputStream);
	    SAXParserFactory factory = SAXParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    factory.setValidating(false);
	    SAXParser saxParser = factory.newSAXParser();

	    XMLReader xmlReader = saxParser.getXMLReader();
	    // External general and parameter entities and external DTD loading are switched off, so
	    // the parser reads only the given stream.
	    xmlReader.setFeature("http://xml.org/sax/features/external-general-entities",
		    false);
	    xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities",
		    false);
	    xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",
		    false);
	    // The handler writes parsed content into the resource stored in model.
	    SaxHandler2 handler = new SaxHandler2(this.model);

	    IProgressMonitor monitor = getMonitor();
	    // The extra counting pass runs only for a real monitor; with none or a NullProgressMonitor
	    // the stream is parsed once.
	    if (monitor != null && !(monitor instanceof NullProgressMonitor)) {
		// Count objects
		int cntObjects = countObjects(inputStream);
		// Reset of file
		inputStream.reset();
		handler.setNrOfObjects(cntObjects);
		handler.setMonitor(monitor);
	    }
	    handler.setLogHandler(getLogHandler());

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
	    done();
	}
    }

    /**
     * Counts every START_ELEMENT in the document, root included: "<m><a/><b/></m>" gives 3. The
     * stream is read to its end, so the caller must reset it afterwards.
     */
    private int countObjects(InputStream inputStream) throws IbeeException,
	    XMLStreamException {
	XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
	// External entities are off for the counting pass too.
	xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

	XMLStreamReader reader = null;
	int cnt = 0;
	try {
	    reader = xmlInputFactory.createXMLStreamReader(inputStream);

	    while (reader.hasNext()) {
		// abort if cancelled
		interruptIfCancelled();
		int parserEvent = reader.next();
		if (parserEvent == XMLStreamConstants.START_ELEMENT) {
		    cnt++;
		}
	    }
	} catch (XMLStreamException e) {
	    throw new IbeeException(e);
	}
	return cnt;
    }

    private Map<String, String> getMetaDataOfModel(InputStream inputStream)
	    throws XmlReaderException {
	// Returns the model's metadata map; the caller reads its "domain-version" and "domain-name"
	// keys.
	ImfVersionReader2 reader = new ImfVersionReader2();

	return reader.getMetaData(inputStream);
    }
}
