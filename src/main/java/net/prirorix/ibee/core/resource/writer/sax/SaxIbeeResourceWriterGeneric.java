/*
 * Writes an IbeeResource as a single "_model.xml" entry inside a zip file, streaming it as a
 * nested tree that starts at the root element. writeElement recurses through containment
 * references and lists, while non-containment references are written as ids. The indent, outWriter
 * and progress fields are shared state, set up by the four-argument write and used by every
 * helper, so the helpers only work inside that call. Progress goes to an optional monitor as a
 * percentage of the resource size, and cancellation is checked whenever that percentage rises.
 * Failures are rethrown as IbeeException, and the resource is marked clean only after the zip is
 * closed.
 */
package net.prirorix.ibee.core.resource.writer.sax;

import java.io.File;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.ClosingXmlStreamWriter;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class SaxIbeeResourceWriterGeneric {

	public SaxIbeeResourceWriterGeneric() {
	
	}
	
	/**
	 * Passes the current monitor field, which is null unless an earlier call set it, together with
	 * a null log handler.
	 */
	public void write(IbeeResource resource, File file) {
		write(resource, file, monitor, null);
	}
		
	public void write(IbeeResource resource, File file, IProgressMonitor monitor, ILogHandler userIo) throws IbeeException {
		this.monitor = monitor;
		this.objectCountTotal = countElements(resource);
		this.objectCount = 0;
		this.lastProgress = 0;
		try (ZipOutputStream outputStream = new ZipOutputStream(FileUtil.openOutputStream(file)))
		{
			// The XML is encoded as UTF-8 on top of the zip stream. This inner try closes the
			// writer before the outer one closes the zip stream.
			try (ClosingXmlStreamWriter writer = XmlUtil.createStreamWriter(new OutputStreamWriter(outputStream, "UTF-8") )){
				this.outWriter = writer;
				try {
					if (this.monitor != null) {
						this.monitor.beginTask("Save Andromeda Model", 100);
					}
					// The entry has to be opened before any XML is written, so that the document
					// lands inside it.
					ZipEntry entry = new ZipEntry("_model.xml");
					outputStream.putNextEntry(entry);				
					this.outWriter.writeStartDocument();
					writeResource(resource);
					this.outWriter.writeEndDocument();
					this.outWriter.flush();
					outputStream.closeEntry();
				} finally {
					if (monitor != null) {
						monitor.done();
					}
				}
			}
		} catch (Exception e) {
			// An IbeeException is rethrown unchanged; any other exception is wrapped in a new
			// IbeeException.
			if (e instanceof IbeeException) {
				throw ((IbeeException)e);
			} else {
				throw new IbeeException(e);
			}
		}
		
		// Skipped whenever an exception is thrown, which leaves the dirty flag as it was.
		resource.setDirty(false);
	}
	
	private void writeResource(IbeeResource resource) throws XMLStreamException, ManualInteruptionException {
		IElement root = resource.getRoot();
		// A resource without a root produces a document with no element nodes.
		if (root != null)
			writeElement(root);
	}

	private void writeElement(IElement element) throws XMLStreamException, ManualInteruptionException {
		nl();
		this.outWriter.writeStartElement("element");
		this.outWriter.writeAttribute("domain", element.giGetElementType().getDomain().getName());
		this.outWriter.writeAttribute("id", ""+element.giGetElementId());
		this.outWriter.writeAttribute("type", element.giGetElementType().getName());
		// indent is raised for the nested content and restored before the closing newline, so the
		// end tag lines up with its start tag.
		indent++;
		writeAttributes(element);
		writeChildElements(element);
		writeChildLists(element);		
		indent--;
		nl();
		
		this.outWriter.writeEndElement();
		// An element is counted only after its whole subtree is closed. The percentage uses
		// integer division: for example, 7 of 20 elements gives 35. worked receives only the rise
		// since lastProgress, so the sum of all deltas equals the last percentage reached.
		if (this.monitor != null) {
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
	 * Writes a line separator followed by indent spaces as character data; for example, indent 3
	 * gives a newline plus three spaces.
	 */
	private void nl() throws XMLStreamException {
		this.outWriter.writeCharacters(FileUtil.lineSeparator());
		char[] chars = new char[indent];
		for (int i = 0; i<indent ; ++i) {
			chars[i] = ' ';
		}
		String s = new String(chars);
		this.outWriter.writeCharacters(s);
	}

	private void writeAttributes(IElement element) throws XMLStreamException {
		for (IAttributeFeature feature : element.giGetElementType().getAttributeFeatures()) {
			String value = element.giGetAttribute(feature);
			if (value != null && value.length() > 0) {
				nl();
				this.outWriter.writeStartElement("attribute");
				this.outWriter.writeAttribute("name", feature.getName());
				this.outWriter.writeCharacters(element.giGetAttribute(feature));
				this.outWriter.writeEndElement();
			}
		}		
	}
	
	private void writeChildLists(IElement element) throws XMLStreamException, ManualInteruptionException {
		for (IListFeature feature : element.giGetElementType().getListFeatures()) {
			Collection<IElement> children = element.giGetList(feature).getElements();
			// Null and empty lists produce no list node at all.
			if (children != null && children.size() > 0) {
				nl();
				this.outWriter.writeStartElement("list");
				this.outWriter.writeAttribute("name", feature.getName());
				// Containment lists nest full element subtrees. Other lists write comma-separated
				// ids as their text, for example "4,9,12".
				if (feature.isContainment()) {
					indent++;
					for (IElement child : children) {
						writeElement(child);						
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
					this.outWriter.writeCharacters(buf.toString());
					
				}
				this.outWriter.writeEndElement();
			}
		}		
	}

	
	private void writeChildElements(IElement element) throws XMLStreamException, ManualInteruptionException  {
		for (IElementFeature feature : element.giGetElementType().getElementFeatures()) {
			IElement child = element.giGetElement(feature).getElement();
			if (child != null) {
				nl();
				// Single references use a "child" node, while multi-valued features use "list".
				this.outWriter.writeStartElement("child");
				this.outWriter.writeAttribute("name", feature.getName());
				if (feature.isContainment()) {
					indent++;
					writeElement(child);			
					indent--;
					nl();
				} else {
					this.outWriter.writeCharacters(""+child.giGetElementId());
				}			
				this.outWriter.writeEndElement();
			}
		}
	}

	private int indent = 0;
	private XMLStreamWriter outWriter;
	private IProgressMonitor monitor;
	private int objectCountTotal;
	private int objectCount;
	private int lastProgress;
	
	
	/**
	 * The progress total is taken from the resource's getSize rather than from counting the tree.
	 */
	public int countElements(IbeeResource resource) {
		return resource.getSize();
	}
}
