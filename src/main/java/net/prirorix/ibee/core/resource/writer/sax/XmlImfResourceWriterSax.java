/*
 * Serializes an IbeeResource model to XML through a StAX stream writer, and by default wraps it in
 * a zip archive holding a single entry. Each public write overload funnels into performWrite. It
 * emits meta entries, then library references, then the element tree, which is walked recursively
 * from the root. Containment features are nested in full, while non-containment features are
 * written as element ids. All helpers share the writer, indent and progress fields, which
 * performWrite sets up, so they can only run during one of its calls.
 */
package net.prirorix.ibee.core.resource.writer.sax;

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
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.LibraryDescriptor;
import net.prirorix.ibee.core.resource.ResourceIOException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.string.StringUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class XmlImfResourceWriterSax {

	/**
	 * Created anew in each performWrite call; every helper writes through it, so it is only valid
	 * while a write is in progress.
	 */
	private XMLStreamWriter writer;

	/**
	 * Nesting depth, raised around each nested block; it only affects the padding that nl emits,
	 * never the XML structure.
	 */
	private int indent = 0;

	/**
	 * Progress state, reset by performWrite and advanced in writeElementDefinition;
	 * objectCountTotal is the divisor for the percentage.
	 */
	private IProgressMonitor monitor;
	private int objectCountTotal;
	private int objectCount;
	private int lastProgress;
	/**
	 * With both flags false by default, nl writes nothing and the whole document comes out on a
	 * single line.
	 */
	private boolean printNewLines = false;
	private boolean printIndents = false;

	public boolean printNewLines() {
		return printNewLines;
	}

	public void printNewLines(boolean printNewLines) {
		this.printNewLines = printNewLines;
	}

	public boolean printIndents() {
		return printIndents;
	}

	public void printIndents(boolean printIndents) {
		this.printIndents = printIndents;
	}

	/**
	 * When true, performWrite wraps the target stream in a ZipOutputStream, so the XML becomes the
	 * content of one archive entry.
	 */
	private boolean zipped = true;

	public void setZipped(boolean value) {
		this.zipped = value;
		
	}

	public void write(IbeeResource resource, File file) throws ResourceIOException {
		write(resource,file,monitor,null);
	}

	/**
	 * Try-with-resources closes the file stream even on failure, and an IOException surfaces as
	 * ResourceIOException.
	 */
	public void write(IbeeResource resource, File file, IProgressMonitor monitor, ILogHandler logHandler) throws ResourceIOException {
		try (OutputStream outputStream = createFileOutputStream(file)) {
			performWrite(resource, outputStream, monitor, logHandler);
		} catch (IOException e) {
			throw new ResourceIOException(e);
		}
	}

	public void write(IbeeResource resource, OutputStream outputStream) {
		write(resource,outputStream,null,null);
	}

	public void write(IbeeResource resource, OutputStream outputStream, IProgressMonitor monitor, ILogHandler logHandler) throws ResourceIOException {
		try {
			performWrite(resource, outputStream, monitor, logHandler);
		} catch (IOException e) {
			throw new ResourceIOException(e);
		}
	}

	private void performWrite(IbeeResource resource, OutputStream outputStream, IProgressMonitor monitor, ILogHandler logHandler) throws IOException {
		if (zipped) {
			// The parameter is reassigned so the XML writer below, and the close logic in the
			// finally block, both work on the zip wrapper.
			outputStream = createZippedOutputStream(outputStream);
		}
		this.monitor = monitor;
		this.objectCountTotal = countElements(resource);
		this.objectCount = 0;
		lastProgress = 0;

		try {
			writer = null;
			try {
				if (monitor != null) {
					monitor.beginTask("Save Andromeda Model", 100);
				}

				// The model is always encoded as UTF-8, whatever the platform default is.
				writer = XmlUtil.createStreamWriter(new OutputStreamWriter(outputStream, "UTF-8"));
				writer.writeStartDocument();

				writer.writeStartElement("resource");
				indent++;
				// Document order is meta entries, then libraries, then the root element
				// definition.
				writeMetaSection(resource);
				writeLibraries(resource);
				writeResource(resource);
				indent--;
				nl();
				writer.writeEndElement();
				writer.writeEndDocument();
			} finally {
				if (monitor != null) {
					monitor.done();
				}
				// Flushing first pushes buffered XML into the stream before the zip entry is
				// closed; otherwise the entry could miss its tail.
				if (writer != null) {
					writer.flush();
					if(outputStream!=null) {
						if(outputStream instanceof ZipOutputStream) {
							((ZipOutputStream)outputStream).closeEntry();
						}
						outputStream.close();
					}
					writer.close();
				}
			}
		} catch (Exception e) {
			// IbeeException instances pass through unchanged, and any other failure, such as an
			// XMLStreamException, is wrapped.
			if (e instanceof IbeeException) {
				throw (IbeeException) e;
			} else {
				throw new IbeeException(e);
			}
		}

		// Only reached when the whole write succeeded, so a failed save leaves the resource marked
		// dirty.
		resource.setDirty(false);
	}


	private OutputStream createFileOutputStream(File file) throws IOException {
		return FileUtil.openOutputStream(file);
	}
	
	private OutputStream createZippedOutputStream(OutputStream stream) throws IOException {
		ZipOutputStream outputStream = new ZipOutputStream(stream);
		// The archive always holds exactly this one entry, named "_model.xml".
		outputStream.putNextEntry(new ZipEntry("_model.xml"));
		return outputStream;
	}

	private void writeLibraries(IbeeResource resource) throws IOException, XMLStreamException {
		List<IbeeLibrary> libs = resource.getLibraries();
		// With no libraries, the libraries element is left out entirely rather than written empty.
		if (libs.size() == 0) {
			return;
		}

		nl();
		writer.writeStartElement("libraries");
		indent++;
		for (IbeeLibrary library : libs) {
			nl();
			LibraryDescriptor desc = resource.getDescriptor(library);
			writer.writeStartElement("library");
			indent++;
			nl();
			writer.writeStartElement("name");
			writer.writeCharacters(library.getName());
			writer.writeEndElement();
			nl();
			writer.writeStartElement("url");
			String libUrl = desc.getUrl();
			// The optional adapter can remap the library location; if it returns null, the
			// original URL string is kept.
			if(libUrl!=null && libAdapter!=null) {
				File file = libAdapter.apply(new File(libUrl));
				if(file!=null) {
					libUrl = file.getPath();
				}
			}
			// The url element is always written, and it stays empty when the descriptor has no
			// URL.
			if (libUrl != null) {
				writer.writeCharacters(libUrl);
			}
			writer.writeEndElement();
			indent--;
			nl();
			writer.writeEndElement();
		}
		indent--;
		nl();
		writer.writeEndElement();
	}

	private void writeMetaSection(IbeeResource resource) throws IOException, XMLStreamException {
		writeMetaSection("xml-writer-name", "SaxResourceWriter");
		writeMetaSection("xml-writer-version", "1.0");
		IElement e = resource.getRoot();
		if (e != null) {
			IDomain domain = e.giGetElementType().getDomain();
			// Domain entries only appear when a root exists, and missing values fall back to "???"
			// for the name and "1.0" for the version.
			writeMetaSection("domain-name", domain.getName() != null ? domain.getName() : "???");
			writeMetaSection("domain-version", domain.getVersion() != null ? domain.getVersion() : "1.0");
		}
	}

	/**
	 * Each meta element carries its key as the attribute name, for example meta
	 * xml-writer-version="1.0".
	 */
	private void writeMetaSection(String name, String value) throws IOException, XMLStreamException {
		nl();
		writer.writeStartElement("meta");
		writer.writeAttribute(name, value);
		writer.writeEndElement();
	}

	private void writeResource(IbeeResource resource) throws ManualInteruptionException, XMLStreamException {
		IElement root = resource.getRoot();
		if (root != null) {
			writeElementDefinition(root, true);
		}
	}

	/**
	 * The root is tagged "root" and every other element by its type name. The type and domain
	 * attributes are written for a parentless element, while a child gets domain only when it
	 * differs from its parent's domain.
	 */
	private void writeElementDefinition(IElement element, boolean isRoot) throws XMLStreamException,
			ManualInteruptionException {
		nl();
		String tagName;
		if (isRoot) {
			tagName = "root";
		} else {
			tagName = element.giGetElementType().getName();
		}
		writer.writeStartElement(tagName);
		writer.writeAttribute("id", "" + element.giGetElementId());
		if (element.giGetParent() == null) {
			writer.writeAttribute("type", element.giGetElementType().getName());
			writer.writeAttribute("domain", element.giGetElementType().getDomain().getName());
		} else {
			if (element.giGetParent().giGetElementType().getDomain() != element.giGetElementType().getDomain()) {
				writer.writeAttribute("domain", element.giGetElementType().getDomain().getName());
			}
		}
		indent++;

		writeElementContent(element);

		indent--;
		nl();
		writer.writeEndElement();
		// Progress is counted in whole percent. For example, with 200 elements the third one gives
		// 3*100/200 = 1, so worked(1) is reported, and cancellation is only checked when the
		// percentage actually advances.
		if (monitor != null) {
			objectCount++;
			int progress = objectCount * 100 / objectCountTotal;
			
			int delta = progress - lastProgress;
			if (delta > 0) {
				monitor.worked(delta);
				lastProgress = progress;
				if (monitor.isCanceled()) {
					throw new ManualInteruptionException("Reading procedure has been canceled");

				}
			}
		}
	}

	/**
	 * Content order is fixed: attributes, then single-valued element features, then list features.
	 */
	private void writeElementContent(IElement element) throws XMLStreamException, ManualInteruptionException {
		writeAttributes(element);

		writeChildElements(element);
		writeChildLists(element);
	}

	/**
	 * Emits a line separator, followed by indent spaces when printIndents is also set; with
	 * printNewLines off it does nothing at all.
	 */
	private void nl() throws XMLStreamException {
		if (printNewLines) {
			writer.writeCharacters(FileUtil.lineSeparator());
			if (printIndents) {
				char[] chars = new char[indent];
				for (int i = 0; i < indent; i++) {
					chars[i] = ' ';
				}
				String s = new String(chars);
				writer.writeCharacters(s);
			}
		}
	}

	/**
	 * Attribute values become child elements named after the feature, and null or empty values are
	 * skipped.
	 */
	private void writeAttributes(IElement element) throws XMLStreamException {
		for (IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
			String value = element.giGetAttributeRaw(feature);
			if (!StringUtil.isEmpty(value)) {
				nl();
				writer.writeStartElement(feature.getName());
				writer.writeCharacters(value);
				writer.writeEndElement();
			}
		}
	}

	/**
	 * A containment list nests full element definitions, each counted for progress. A reference
	 * list becomes reflist="true" with comma-separated ids, for example children with ids 4, 7 and
	 * 9 give "4,7,9".
	 */
	private void writeChildLists(IElement element) throws XMLStreamException, ManualInteruptionException {
		for (IListFeature<?> feature : element.giGetElementType().getListFeatures()) {
			Collection<? extends IElement> children = element.giGetList(feature).getElements();
			if (children != null && children.size() > 0) {
				nl();
				writer.writeStartElement(feature.getName());
				if (feature.isContainment()) {
					indent++;
					for (IElement child : children) {
						writeElementDefinition(child, false);
					}
					indent--;
					nl();
				} else {
					StringBuffer buf = new StringBuffer();
					for (IElement child : children) {
						if (buf.length() > 0) {
							buf.append(",");
						}
						buf.append(child.giGetElementId());
					}
					writer.writeAttribute("reflist", "true");
					writer.writeCharacters(buf.toString());
				}
				writer.writeEndElement();
			}
		}
	}

	/**
	 * A contained single child is written inline with id and type, plus domain if it differs from
	 * the parent's. Because this goes through writeElementContent rather than
	 * writeElementDefinition, such children do not advance objectCount.
	 */
	private void writeChildElements(IElement element) throws XMLStreamException, ManualInteruptionException {
		for (IElementFeature<?> feature : element.giGetElementType().getElementFeatures()) {
			IElement child = element.giGetElement(feature).getElement();
			if (child != null) {
				nl();
				String tagName = feature.getName();
				writer.writeStartElement(tagName);
				if (feature.isContainment()) {
					writer.writeAttribute("id", "" + child.giGetElementId());
					boolean explicitTypeDeclaration = true;
					if (explicitTypeDeclaration) {
						writer.writeAttribute("type", child.giGetElementType().getName());
						if (child.giGetElementType().getDomain() != element.giGetElementType().getDomain()) {
							writer.writeAttribute("domain", child.giGetElementType().getDomain().getName());
						}
					}
					indent++;
					writeElementContent(child);
					indent--;
					nl();
				} else {
					// A non-containment reference is written as ref="true" with the target's id as
					// text.
					writer.writeAttribute("ref", "true");
					writer.writeCharacters("" + child.giGetElementId());
				}
				writer.writeEndElement();
			}
		}
	}

	/**
	 * The total comes from resource.getSize and is used as the divisor in the progress percentage.
	 */
	public int countElements(IbeeResource resource) {
		return resource.getSize();
	}
	
	/**
	 * Optional mapping for library locations; when it is null, URLs are written as the descriptors
	 * give them.
	 */
	private Function<File,File> libAdapter;
	
	public void setLibAdapter(Function<File,File> libAdapter) {
		this.libAdapter = libAdapter;
	}

}
