/*
 * Serializes an IbeeResource as indented XML through a StAX XMLStreamWriter, either as a plain
 * file or as one entry inside a zip archive. write opens the stream and emits a "resource" element
 * holding meta entries, an optional libraries block and the root element tree, then flushes and
 * closes in nested finally blocks. The tree is written recursively: writeElementDefinition and
 * writeChildElements call writeElementContent, which writes attributes, single-element features
 * and list features in that order. The writer, indentation depth and progress counters live in
 * instance fields shared by every call, so one instance should run only one write at a time.
 */
package net.prirorix.ibee.core.resource.writer.sax;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.List;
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
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class SaxIbeeResourceWriter {

	private XMLStreamWriter writer;
	/**
	 * Current nesting depth; nl writes exactly this many spaces after each line break.
	 */
	private int indent = 0;
	private IProgressMonitor monitor;
	/**
	 * Progress state: the total comes from resource.getSize(), objectCount counts finished
	 * elements, and lastProgress is the last percentage reported to the monitor.
	 */
	private int objectCountTotal;
	private int objectCount;
	private int lastProgress;
	/**
	 * Read at the start of write, so it must be set before calling write.
	 */
	private boolean zipped = false;

	public void setZipped(boolean value) {
		this.zipped = value;
	}
	
	public void write(IbeeResource resource, File file) {
		// Passes the monitor field, which is null on a fresh instance or otherwise the monitor
		// left from an earlier write, and no log handler.
		write(resource, file, monitor, null);
	}
	
	public void write(IbeeResource resource, File file, IProgressMonitor monitor, ILogHandler userIo) throws IbeeException {
		this.monitor = monitor;
		// The total is taken before any output so that writeElementDefinition can turn each
		// finished element into a percentage.
		this.objectCountTotal = countElements(resource);
		this.objectCount = 0;
		this.lastProgress = 0;
		try {
			OutputStream outputStream = null;
			this.writer = null;
			try {
				if (monitor != null) {
					// The task is sized at 100 units to match the 0 to 100 percentage computed per
					// element.
					monitor.beginTask("Save Andromeda Model", 100);
				}
				if (zipped) {
					outputStream = createZippedFileOutput(file);
				} else {
					outputStream = createTextFileOutput(file);
				}
				this.writer = XmlUtil.createStreamWriter(new OutputStreamWriter(outputStream,"UTF-8"));
				this.writer.writeStartDocument();
				this.writer.writeStartElement("resource");
				// Raising the depth here indents the meta, libraries and root children by one
				// space under "resource".
				this.indent++;
				this.writeMetaSection(resource);
				this.writeLibraries(resource);
				this.writeResource(resource);
				this.indent--;
				this.nl();
				this.writer.writeEndElement();
				this.writer.writeEndDocument();
			} finally {
				// Cleanup order matters: the writer is flushed first so buffered characters reach
				// the stream, then the zip entry is closed, and the stream is closed last even if
				// an earlier step throws.
				if (monitor != null) {
					monitor.done();
				}
				try {
					if (this.writer != null) {
						this.writer.flush();
					}
				} finally {
					if (outputStream != null) {
						try {
							if (outputStream instanceof ZipOutputStream) {
								((ZipOutputStream) outputStream).closeEntry();
							}
						} finally {
							outputStream.close();
						}
					}
				}
			}
		} catch (Exception e) {
			// IbeeException instances propagate unchanged; any other failure, such as an
			// IOException or XMLStreamException, is wrapped in one.
			if (e instanceof IbeeException) {
				throw (IbeeException)e;
			} else {
				throw new IbeeException(e);
			}
		}
		// Reached only when no exception escaped, so a failed or cancelled save leaves the
		// resource marked dirty.
		resource.setDirty(false);
	}

	private OutputStream createZippedFileOutput(File file) throws IOException {
		ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		// The whole XML document goes into this single entry; write closes the entry before
		// closing the stream.
		outputStream.putNextEntry(new ZipEntry("_model.xml"));
		return outputStream;
	}
	
	private OutputStream createTextFileOutput(File file) throws FileNotFoundException {
		return new BufferedOutputStream(new FileOutputStream(file));
	}
	
	private void writeLibraries(IbeeResource resource) throws IOException, XMLStreamException {
		List<IbeeLibrary> libs = resource.getLibraries();
		// With no libraries, no "libraries" element is written at all.
		if (libs.size() == 0) {
			return;
		}
		this.nl();
	    this.writer.writeStartElement("libraries");
	    this.indent++;
		for (IbeeLibrary library : libs) {
			this.nl();
			// The descriptor supplies the url written for each library next to its name.
			LibraryDescriptor desc = resource.getDescriptor(library);
		    this.writer.writeStartElement("library");
		    this.indent++;
		    
		    this.nl();
		    this.writer.writeStartElement("name");
		    this.writer.writeCharacters(library.getName());
		    this.writer.writeEndElement();

		    this.nl();
		    this.writer.writeStartElement("url");
		    this.writer.writeCharacters(desc.getUrl());
		    this.writer.writeEndElement();
		    this.indent--;
		    this.nl();
		    this.writer.writeEndElement();			
		}
	    this.indent--;
	    this.nl();
	    this.writer.writeEndElement();
	}

	private void writeMetaSection(IbeeResource resource) throws IOException, XMLStreamException {
		// Each entry becomes one meta element whose only attribute carries the name and value,
		// e.g. meta with xml-writer-version="1.0".
		this.writeMetaSection("xml-writer-name", "SaxResourceWriter");
		this.writeMetaSection("xml-writer-version", "1.0");
		IElement e = resource.getRoot();
		if (e != null) {
			IDomain domain = e.giGetElementType().getDomain();
			// Fallbacks are used when the domain has no name ("???") or no version ("1.0"); meta
			// entries about the domain are written only when a root exists.
			this.writeMetaSection("domain-name", domain.getName() != null ? domain.getName() : "???");
			this.writeMetaSection("domain-version", domain.getVersion() != null ? domain.getVersion() : "1.0");
		}
	}

	private void writeMetaSection(String name, String value) throws IOException, XMLStreamException {
		this.nl();
		this.writer.writeStartElement("meta");
	    this.writer.writeAttribute(name, value);
	    this.writer.writeEndElement();
	}

	private void writeResource(IbeeResource resource) throws ManualInteruptionException, XMLStreamException {
		IElement root = resource.getRoot();
		if (root != null) {
			// The root is written under the fixed tag "root" instead of its type name, which is
			// why a parentless element also gets an explicit type attribute.
			this.writeElementDefinition(root, true);
		}
	}

	private void writeElementDefinition(IElement element, boolean isRoot) throws XMLStreamException, ManualInteruptionException {
		this.nl();
		String tagName;
		if (isRoot) {
			tagName = "root";
		} else {
			tagName = element.giGetElementType().getName();
		}
	    this.writer.writeStartElement(tagName);
        this.writer.writeAttribute("id", String.valueOf(element.giGetElementId()));
	    // A parentless element carries both type and domain; any other element carries domain only
	    // when its domain object differs by reference from its parent's.
	    if (element.giGetParent() == null) {
	        this.writer.writeAttribute("type", element.giGetElementType().getName());
	        this.writer.writeAttribute("domain", element.giGetElementType().getDomain().getName());
	    } else if (element.giGetParent().giGetElementType().getDomain() != element.giGetElementType().getDomain()) {
	        this.writer.writeAttribute("domain", element.giGetElementType().getDomain().getName());
        }
		this.indent++;
		this.writeElementContent(element);
	    this.indent--;
	    this.nl();
	    this.writer.writeEndElement();
	    
	    // Progress is counted after the end tag. Example: with 200 elements, the third finished
	    // element gives 300 / 200 = 1, so delta 1 is reported. Cancellation is checked only when
	    // the percentage advances.
	    if (this.monitor != null) {
	    	this.objectCount++;
		    int progress = this.objectCount * 100 / this.objectCountTotal;
		    int delta = progress - this.lastProgress;

		    if (delta > 0) {
		    	this.monitor.worked(delta);
		    	this.lastProgress = progress;

		    	// check if the user has cancelled the operation
		    	if (this.monitor.isCanceled()) {
		    		throw new ManualInteruptionException("Reading procedure has been canceled");
		    	}
		    }
		}
	}

	/**
	 * Attributes come first, then single-element features, then list features, so this order fixes
	 * the layout of every element.
	 */
	private void writeElementContent(IElement element) throws XMLStreamException, ManualInteruptionException {
		this.writeAttributes(element);
		this.writeChildElements(element);
		this.writeChildLists(element);
	}

	/**
	 * The line break and indent spaces are written as character data, so they become part of the
	 * document text; at depth 3 the line starts with three spaces.
	 */
	private void nl() throws XMLStreamException {
		this.writer.writeCharacters(FileUtil.lineSeparator());
	    char[] chars = new char[this.indent];
	    for (int i=0;i<this.indent;i++) {
	    	chars[i] = ' ';
	    }
	    String s = new String(chars);
	    this.writer.writeCharacters(s);
	}
	
	private void writeAttributes(IElement element) throws XMLStreamException {
		for (IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
			String value = element.giGetAttribute(feature);
			// Null or empty attribute values are left out entirely, so no empty tag is written for
			// them.
			if (value != null && value.length() > 0) {
			    this.nl();
			    this.writer.writeStartElement(feature.getName());
			    this.writer.writeCharacters(element.giGetAttribute(feature));
			    this.writer.writeEndElement();			    
			}
		}
	}
	
	private void writeChildLists(IElement element) throws XMLStreamException, ManualInteruptionException {
		for (IListFeature<?> feature : element.giGetElementType().getListFeatures()) {
			Collection<? extends IElement> children = element.giGetList(feature).getElements();
			if (children != null && children.size() > 0) {
			    this.nl();
			    this.writer.writeStartElement(feature.getName());
			    // Contained children are written as full nested definitions; otherwise the
			    // children's ids are joined by commas, e.g. ids 4, 7 and 9 become "4,7,9".
			    if (feature.isContainment()) {
				    this.indent++;
				    for (IElement child : children) {
				    	this.writeElementDefinition(child, false);
				    }
				    this.indent--;
				    this.nl();
			    } else {
			        StringBuffer buf = new StringBuffer();
			        for (IElement child : children) {
			            if (buf.length() > 0) {
			                buf.append(",");
			            }
			            buf.append(child.giGetElementId());
			        }
			        // The marker attribute is written before the text because StAX accepts
			        // attributes only directly after a start element.
			        this.writer.writeAttribute("reflist", "true");
			        this.writer.writeCharacters(buf.toString());
			    }
			    this.writer.writeEndElement();
				
			}
		}
	}
	
	private void writeChildElements(IElement element) throws XMLStreamException, ManualInteruptionException {
		for (IElementFeature<?> feature : element.giGetElementType().getElementFeatures()) {
			IElement child = element.giGetElement(feature).getElement();
			if (child != null) {
			  this.nl();
			  String tagName = feature.getName();
			  this.writer.writeStartElement(tagName);
			  // A contained single child is written inline under the feature tag through
			  // writeElementContent, not writeElementDefinition, so it does not increase the
			  // progress count itself, though elements inside its lists do.
			  if (feature.isContainment()) {
		        this.writer.writeAttribute("id", String.valueOf(child.giGetElementId()));
		        boolean explicitTypeDeclaration = true;
		        // The flag is fixed to true, so the type attribute is always written for contained
		        // children; domain is added only when it differs from the owning element's domain.
		        if (explicitTypeDeclaration) {
		            this.writer.writeAttribute("type", child.giGetElementType().getName()); // this is optional
		            if (child.giGetElementType().getDomain() != element.giGetElementType().getDomain()) {
		                this.writer.writeAttribute("domain", child.giGetElementType().getDomain().getName());
		            }
		        }
				this.indent++;
				this.writeElementContent(child);
			    this.indent--;
			    this.nl();
			  } else {
				  // A non-contained child is stored only as its id, marked with ref="true".
				  this.writer.writeAttribute("ref", "true");
				  this.writer.writeCharacters(String.valueOf(child.giGetElementId()));
			  }
			  this.writer.writeEndElement();
			}
		}
	}

	/**
	 * The size reported by the resource becomes the divisor for the progress percentages.
	 */
	public int countElements(IbeeResource resource) {
		return resource.getSize();
	}

}
