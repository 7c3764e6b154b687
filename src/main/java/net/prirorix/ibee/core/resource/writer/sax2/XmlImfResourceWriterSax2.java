/*
 * Serializes an IbeeResource's element tree to XML through a StAX XMLStreamWriter, by default
 * inside a single zip entry. Every public write overload funnels into performWrite, which stores
 * the monitor, progress counters and writer in fields and then writes the meta entries, the
 * library list and the root element. From the root, writeElementDefinition and writeElementContent
 * recurse through containment features, while non-containment references are written as element
 * ids. All of these helpers share the writer and counter fields, so one instance must not run two
 * writes at once. The zipped, newline, id and library-adapter settings must be made before calling
 * write.
 */
package net.prirorix.ibee.core.resource.writer.sax2;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IDomain;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.IElementHandle;
import net.prirorix.ibee.core.iml.model.IListHandle;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.LibraryDescriptor;
import net.prirorix.ibee.core.resource.ResourceIOException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class XmlImfResourceWriterSax2 {

	/**
	 * Created anew by each performWrite and used by every write helper, so the helpers are only
	 * valid during a write.
	 */
	private XMLStreamWriter writer = null;
	private IProgressMonitor monitor;
	/**
	 * Denominator for progress, taken from resource.getSize(); objectCount counts the elements
	 * written and lastProgress holds the last reported percentage.
	 */
	private int objectCountTotal;
	private int objectCount;
	private int lastProgress;
	private boolean printNewLines = false;
	/**
	 * When true, the XML goes into a zip entry named _model.xml instead of straight into the
	 * stream.
	 */
	private boolean zipped = true;
	private boolean writeElementIds = true;
	/**
	 * Optional mapping applied to library file paths before they are written; a null result keeps
	 * the original url.
	 */
	private Function<File,File> libAdapter;

	public boolean printNewLines() {
		return printNewLines;
	}

	public void printNewLines(boolean printNewLines) {
		this.printNewLines = printNewLines;
	}
	
	public void writeElementIds(boolean writeIds) {
		this.writeElementIds = writeIds;
	}
	
	public void setZipped(boolean value) {
		this.zipped = value;
	}
	
	/**
	 * Uses the monitor stored by the previous write, which is null until a write has run.
	 */
	public void write(IbeeResource resource, File file) throws ResourceIOException {
		this.write(resource, file, this.monitor, null);
	}
	
	public void write(IbeeResource resource, File file, IProgressMonitor monitor, ILogHandler logHandler) throws ResourceIOException {
		// IOExceptions from opening the file or creating the zip entry surface here and are
		// wrapped in ResourceIOException.
		try (OutputStream outputStream = createFileOutputStream(file)){
			performWrite(resource, outputStream, monitor, logHandler);
		} catch (IOException e) {
			throw new ResourceIOException(e);
		}			
	}
	
	/**
	 * performWrite closes the stream it is given once the writer exists, so the caller's stream is
	 * closed after this returns.
	 */
	public void write(IbeeResource resource, OutputStream outputStream) {
		this.write(resource, outputStream, null, null);
	}
	
	public void write(IbeeResource resource, OutputStream outputStream, IProgressMonitor monitor, ILogHandler logHandler)
			throws ResourceIOException {
		try {
			performWrite(resource, outputStream, monitor, logHandler);
		} catch (IOException e) {
			throw new ResourceIOException(e);
		}
	}
	
	private void performWrite(IbeeResource resource, OutputStream outputStream, IProgressMonitor monitor, ILogHandler logHandler) throws IOException {
	    // Wrapping happens before the try block, so an IOException from creating the zip entry
	    // reaches the caller unwrapped into IbeeException.
	    if(this.zipped) {
	    	outputStream = this.createZippedOutputStream(outputStream);
	    }
		this.monitor = monitor;
		this.objectCountTotal = this.countElements(resource);
		this.objectCount = 0;
		this.lastProgress = 0;
		try {
			this.writer = null;
			try {

				// Work is 100 units, and the deltas reported per element add up to at most 100.
				if (monitor!=null) monitor.beginTask("Save Ibee Resource", 100);

				this.writer = XmlUtil.createStreamWriter(new OutputStreamWriter(outputStream,"UTF-8"));
				this.writer.writeStartDocument();
				this.writer.writeStartElement("resource");
				this.writeMetaSection(resource);
				this.writeLibraries(resource);
				this.writeResource(resource);
				this.nl();
				this.writer.writeEndElement();
				this.writer.writeEndDocument();				
			}
			finally
			{
				if (monitor!=null) monitor.done();
				if (this.writer!=null) {
					this.writer.flush();
					if(outputStream != null) {
						if(outputStream instanceof ZipOutputStream) {
							((ZipOutputStream)outputStream).closeEntry();
						}
						outputStream.close();
					}
					this.writer.close();
				}
			}
		} catch (Exception e) {
			// Any other exception from inside the try, including XMLStreamException and
			// IOException, is wrapped in IbeeException, so the callers' ResourceIOException path
			// only sees failures from stream setup.
			if (e instanceof IbeeException) throw (IbeeException) e;
			throw new IbeeException(e);
		}
		
		// Reached only when the write succeeds; a failure leaves the resource dirty.
		resource.setDirty(false);
	}
	
	private OutputStream createFileOutputStream(File file) throws IOException {
		return FileUtil.openOutputStream(file);
	}
	
	/**
	 * The single entry is left open for the XML and is closed in performWrite's finally block.
	 */
	private OutputStream createZippedOutputStream(OutputStream stream) throws IOException {
			ZipOutputStream outputStream = new ZipOutputStream(stream);
	        outputStream.putNextEntry(new ZipEntry("_model.xml"));	
	        return outputStream;
	}

	/**
	 * Writes nothing when there are no libraries. Otherwise each library gets a name child and a
	 * url child, and the url element stays empty when the descriptor has no url.
	 */
	private void writeLibraries(IbeeResource resource) throws IOException, XMLStreamException {
		List<IbeeLibrary> libs = resource.getLibraries();
		if (libs.size()==0) return;
		this.nl();
		this.writer.writeStartElement("libraries");
		for (IbeeLibrary library : libs) {
			this.nl();
			LibraryDescriptor desc = resource.getDescriptor(library);
			this.writer.writeStartElement("library");
			this.nl();
			this.writer.writeStartElement("name");
			this.writer.writeCharacters(library.getName());
			this.writer.writeEndElement();
			this.nl();
			this.writer.writeStartElement("url");
			String libUrl = desc.getUrl();
			if(libUrl != null && libAdapter != null) {
				File file = libAdapter.apply(new File(libUrl));
				if(file !=null) {
					libUrl =file.getPath();
				}
			}
			if (libUrl!=null) this.writer.writeCharacters(libUrl);
			this.writer.writeEndElement();
			this.nl();
			this.writer.writeEndElement();
		}
		this.nl();
		this.writer.writeEndElement();
	}

	/**
	 * Writer name and version are always written; domain name and version come from the root's
	 * type, with fallbacks "???" and "1.0", and only when a root exists.
	 */
	private void writeMetaSection(IbeeResource resource) throws IOException, XMLStreamException {
		this.writeMetaSection("xml-writer-name","SaxResourceWriter");
		this.writeMetaSection("xml-writer-version","2.0");
		IElement root = resource.getRoot();
		if (root!=null) {
			IDomain domain = root.giGetElementType().getDomain();
		    this.writeMetaSection("domain-name", domain.getName()!=null?domain.getName():"???");
		    this.writeMetaSection("domain-version", domain.getVersion()!=null?domain.getVersion():"1.0");
		}
	}

	/**
	 * Each entry is an empty meta element whose single attribute is named after the key, e.g.
	 * <meta xml-writer-version="2.0"/>.
	 */
	private void writeMetaSection(String name, String value) throws IOException, XMLStreamException {
		this.nl();
		this.writer.writeStartElement("meta");
		this.writer.writeAttribute(name, value);
		this.writer.writeEndElement();
	}

	private void writeResource(IbeeResource resource) throws ManualInteruptionException, XMLStreamException {
		IElement root = resource.getRoot();
		if (root!=null) {
			this.writeElementDefinition(root, true);
		}
	}

	/**
	 * The root is tagged "root", other elements by their type name. A domain prefix is added when
	 * the element has no parent or its domain differs from its parent's, so a root in domain "d"
	 * becomes "d:root".
	 */
	private void writeElementDefinition(IElement element, boolean isRoot) throws XMLStreamException, ManualInteruptionException {
		this.nl();
		String tagName;
		if (isRoot) {
			tagName = "root";
		}
		else {
			tagName = element.giGetElementType().getName();
		}
		String prefix = null;
		if (element.giGetParent()==null) {
			prefix = element.giGetElementType().getDomain().getName();
		}
		else if (element.giGetParent().giGetElementType().getDomain()!=element.giGetElementType().getDomain()) {
			prefix = element.giGetElementType().getDomain().getName();
		}
		
		if (prefix!=null) tagName = prefix+":"+tagName;
		
		// Elements without children are written as empty elements; their attributes are still
		// written afterwards by writeElementContent.
		boolean hasChilds = this.hasChilds(element);
		if (hasChilds) {
			this.writer.writeStartElement(tagName);
		}
		else {
		    this.writer.writeEmptyElement(tagName);
		}
		if(this.writeElementIds) {
			this.writer.writeAttribute("_id", ""+element.giGetElementId());
		}
		// Only a parentless element carries _type and the namespace declarations, which makes the
		// prefixes used below it resolvable.
		if (element.giGetParent()==null) {
			this.writer.writeAttribute("_type", element.giGetElementType().getName());
			writeNsDeclarations(element.giGetElementType().getDomain());
		}
		this.writeElementContent(element);
		if (hasChilds) {
		    this.writer.writeEndElement();
		}
		// Progress example: with 200 elements, the third call gives 300/200 = 1, so worked(1) is
		// reported. Cancellation is checked only when the percentage advances. Single-valued
		// children written by writeChildElements bypass this method and are not counted.
		if (this.monitor!=null) {
			this.objectCount++;
			int progress = this.objectCount*100/this.objectCountTotal;
			int delta = progress - this.lastProgress;
			if (delta>0) {
				this.monitor.worked(delta);
				this.lastProgress = progress;
				if (this.monitor.isCanceled()) {
					throw new ManualInteruptionException("Reading procedure has been canceled");
				}
			}
		}
	}

	/**
	 * True as soon as a list feature holds a non-empty list or an element feature resolves to an
	 * element through getElement(false).
	 */
	public boolean hasChilds(IElement element) {
		for (IListFeature<IElement> f : element.giGetElementType().getListFeatures()) {
			IListHandle<IElement> listHandle = element.giGetList(f);
			if (listHandle!=null&&!listHandle.isEmpty()) return true;
		}
		for (IElementFeature<IElement> f : element.giGetElementType().getElementFeatures()) {
			IElementHandle<IElement> elHandle = element.giGetElement(f);
			if (elHandle!=null) {				
				IElement child = elHandle.getElement(false);
				if (child!=null) return true;
			}
		}
		return false;
	}

	/**
	 * Declares the element's domain and each inherited domain, building each namespace URI from
	 * the domain name.
	 */
	private void writeNsDeclarations(IDomain domain) throws XMLStreamException {
		String ns = domain.getName(); 
		this.writer.writeAttribute("xmlns:"+ns, "https://net.ibee.imf/"+ns);
		for (IDomain inherited : domain.getInheritedDomains()) {
			ns = inherited.getName();
			this.writer.writeAttribute("xmlns:"+ns, "https://net.ibee.imf/"+ns);
		}
	}

	/**
	 * Attributes must come first because XMLStreamWriter accepts attributes only directly after a
	 * start tag; single-valued features follow, then lists.
	 */
	private void writeElementContent(IElement element) throws XMLStreamException,
			ManualInteruptionException {
		this.writeAttributes(element);
		this.writeChildElements(element);
		this.writeChildLists(element);
	}
	
	private void nl() throws XMLStreamException {
		if (this.printNewLines) {
			this.writer.writeCharacters(FileUtil.lineSeparator());
		}
	}

	/**
	 * Null and empty raw values are omitted, so both are written the same way.
	 */
	private void writeAttributes(IElement element) throws XMLStreamException {
		for (IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {			
			String value = element.giGetAttributeRaw(feature);			
			if (value!=null&&value.length()>0) {
				this.writer.writeAttribute(feature.getName(),value);
			}
		}
	}

	/**
	 * Each non-empty list gets a wrapper element named after its feature. Containment children are
	 * written recursively inside it; references are written as comma-joined ids, e.g. ids 4, 7 and
	 * 9 become "4,7,9".
	 */
	private void writeChildLists(IElement element) throws XMLStreamException,
			ManualInteruptionException {
		for (IListFeature<?> feature : element.giGetElementType().getListFeatures()) {
			Collection<? extends IElement> children = element.giGetList(feature).getElements();
			if (children!=null&&children.size()>0) {
				this.nl();
				String tagName = feature.getName();
				this.writer.writeStartElement(tagName);
				if (feature.isContainment()) {
					for (IElement child : children) {
						this.writeElementDefinition(child, false);
					}
					this.nl();
				}
				else {
					// non-containment lists are stored as comma separated element ids
					StringBuffer buf = new StringBuffer();
					for (IElement child : children) {
						if (buf.length()>0) buf.append(",");
						buf.append(child.giGetElementId());
					}
					// The attribute has to precede the text, since attributes cannot follow
					// character content.
					this.writer.writeAttribute("reflist", "true");
					this.writer.writeCharacters(buf.toString());
				}
				this.writer.writeEndElement();
			}
		}
	}

	/**
	 * A containment child is written inline inside an element named after its feature, with its
	 * content written directly rather than through writeElementDefinition. A reference is written
	 * as ref="true" with the child's id as text.
	 */
	private void writeChildElements(IElement element) throws XMLStreamException,
			ManualInteruptionException {
		for (IElementFeature<?> feature : element.giGetElementType().getElementFeatures()) {
			IElementHandle<?> eH = element.giGetElement(feature);
			IElement child = (IElement) eH.getElement();
			if (child!=null) {
				this.nl();
				String tagName = feature.getName();
				this.writer.writeStartElement(tagName);
				if (feature.isContainment()) {
					boolean explicitTypeDeclaration = true;
					// _type is left out only when the feature allows exactly one type and the
					// child has that type; otherwise it is written, qualified as "domain.Type"
					// when the child's domain differs from its parent's.
					if (feature.getTypes().size()==1&&child.giGetElementType()==feature.getTypes().get(0)) {
						explicitTypeDeclaration = false;
					}
					
					if(this.writeElementIds) {
						this.writer.writeAttribute("_id", ""+child.giGetElementId());
					}
					if (explicitTypeDeclaration) {
						String domain = "";
						if (child.giGetElementType().getDomain()!=element.giGetElementType().getDomain()) {
							domain = child.giGetElementType().getDomain().getName();
						}
						if (!domain.isEmpty()) {
							this.writer.writeAttribute("_type", domain+"."+child.giGetElementType().getName());
						}
						else {
						    this.writer.writeAttribute("_type", child.giGetElementType().getName());
						}
					}
					this.writeElementContent(child);
					this.nl();
				}
				else {
					this.writer.writeAttribute("ref", "true");
					this.writer.writeCharacters(""+child.giGetElementId());
				}
				this.writer.writeEndElement();
			}
		}
	}

	/**
	 * Supplies the progress denominator from resource.getSize().
	 */
	public int countElements(IbeeResource resource) {
		return resource.getSize();
	}
	
	/**
	 * Passing null disables path mapping for library urls.
	 */
	public void setLibAdapter(Function<File,File> libAdapter) {
		this.libAdapter = libAdapter;
	}
	
}
