/*
 * Serializes an IbeeResource into an in-memory DOM tree and writes it to an output stream or a
 * file path. Each public write overload builds a new Document and hands it to the Object-parent
 * write. That method creates a "model" node holding one "library" node per library, followed by
 * the element nodes. Elements are emitted as a flat sequence of "element" nodes, each carrying
 * type, domain, id and parent id. Single references become nested nodes holding an id, lists
 * become comma-separated ids, and attributes are written as text. lastSyncId is passed through to
 * getAllObjects to pick which elements are written; the File overload without it passes -1.
 */
package net.prirorix.ibee.core.resource.writer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.iml.model.impl.ElementHandleImpl;
import net.prirorix.ibee.core.iml.model.impl.ListHandleImpl;
import net.prirorix.ibee.core.library.IbeeLibrary;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.LibraryDescriptor;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlLocalResourceWriter {

	public XmlLocalResourceWriter() {
		
	}
	
	/**
	 * The whole document is built before anything is written to the stream. setDirty(false) is
	 * reached only if writeXmlFile returns without throwing.
	 */
	public void write(IbeeResource resource, OutputStream out, long lastSyncId) throws IOException {
		Document doc = XmlUtil.createNewDocument();
		write(resource, lastSyncId, doc);
		XmlUtil.writeXmlFile(doc, out);
		resource.setDirty(false);
	}

	public void write(IbeeResource resource, File file, long lastSyncId) throws IOException {
		write(resource, file.getAbsolutePath(), lastSyncId);
	}
	
	public void write(IbeeResource resource, File file) throws IOException {
		write(resource, file.getAbsolutePath(), -1);
	}
	
	/**
	 * Set to true by the private write before any element is emitted, so writeXml always sees it
	 * as true when reached through the public methods.
	 */
	boolean flat = false;

	public void write(IbeeResource resource, String filePath, long lastSyncId) throws IOException {
		Document doc = XmlUtil.createNewDocument();
		write(resource, lastSyncId, doc);
		XmlUtil.writeXmlFile(doc, filePath);
		resource.setDirty(false);
	}
	
	/**
	 * parent must be a Document or an Element; any other object fails at the Element cast in the
	 * else branch.
	 */
	public void write(IbeeResource resource, long lastSyncId, Object parent) throws IOException {
		Element modelXml = null;
		if (parent instanceof Document) {
			modelXml = ((Document)parent).createElement("model");
			((Document)parent).appendChild(modelXml);
		} else {
			modelXml = ((Element)parent).getOwnerDocument().createElement("model");
			((Element)parent).appendChild(modelXml);
		}
		if (resource.getURL() != null) {
			modelXml.setAttribute("url", resource.getURL().toString());
		}
		this.writeLibraries(resource, modelXml);
		// Resolves to the private Element overload, because modelXml is statically an Element,
		// rather than calling this method again.
		this.write(resource, lastSyncId, modelXml);
	}

	private void writeLibraries(IbeeResource resource, Element parentXml) throws IOException {
		for ( IbeeLibrary library : resource.getLibraries()) {
			Element libraryXml = parentXml.getOwnerDocument().createElement("library");
			parentXml.appendChild(libraryXml);
			libraryXml.setAttribute("name", library.getName());
			// The url attribute comes from the resource's descriptor for the library, not from the
			// library object itself.
			LibraryDescriptor desc = resource.getDescriptor(library);
			libraryXml.setAttribute("url", desc.getUrl());
		}
	}

	private void write(IbeeResource resource, long lastSyncId, Element parent) throws IOException {
		IElement root = resource.getRoot();
		// elements are always written flat, referencing each other by id
		this.flat = true;
		if (this.flat) {			
			// Which elements are written depends on how getAllObjects treats lastSyncId. The root
			// and version attributes below are set either way.
			Collection<IElement> objectsToWrite = resource.getAllObjects(lastSyncId);
			for (IElement element : objectsToWrite) {
				writeXml(element, parent);
			}
		} else {
			writeXml(root, parent);
		}
		if (root != null) {
			// The root is stored as an id, so a reader can pick it out among the flat sibling
			// element nodes.
			parent.setAttribute("root", ""+root.giGetElementId());
			String version = root.giGetElementType().getDomain().getVersion();
			if (version != null) {
				parent.setAttribute("version", version);
			}
		}
	}
				
	private void writeXml(IElement element, Element parentXml) throws IOException {
		Element childXml = parentXml.getOwnerDocument().createElement("element");
		parentXml.appendChild(childXml);
		XmlUtil.setAttribute(childXml, "type", element.giGetElementType().getName(), false);
		IElement parent = element.giGetParent();
		// In flat mode this condition is always true, so every element carries its domain name.
		if (flat || parent == null || element.giGetElementType().getDomain() != parent.giGetElementType().getDomain()) {
			XmlUtil.setAttribute(childXml, "domain", element.giGetElementType().getDomain().getName(), false);					
		}
		XmlUtil.setAttribute(childXml, "id", ""+element.giGetElementId(), false);
		// A parent whose id is -1 produces no parent attribute, the same -1 convention used for
		// unset references below.
		if (flat && parent != null) {
			long parentId = element.giGetParent().giGetElementId();
			if (parentId != -1) {
				XmlUtil.setAttribute(childXml, "parent", ""+parentId, true);				
			}
		}
		for ( IElementFeature feature : element.giGetElementType().getElementFeatures()) {
			ElementHandleImpl handle = (ElementHandleImpl) element.giGetElement(feature);					
			long elementId= handle.getElementId();
			// A handle id of -1 means the reference is unset, so no node is written for that
			// feature.
			if (elementId == -1) 
				continue;
			if (flat || !feature.isContainment()) {
				Element featureElement = parentXml.getOwnerDocument().createElement("element");
				childXml.appendChild(featureElement);
				XmlUtil.setAttribute(featureElement, "name", feature.getName(), false);				
				XmlUtil.setAttribute(featureElement, "id", ""+elementId, true);				
			} else {
				Element featureElement = parentXml.getOwnerDocument().createElement("element");
				childXml.appendChild(featureElement);
				XmlUtil.setAttribute(featureElement, "name", feature.getName(), false);		
				IElement resolved = element.giGetElement(feature).getElement();
				if (resolved == null)
					continue;
				writeXml(resolved, featureElement);
			}
		}
		for ( IListFeature<IElement> feature : element.giGetElementType().getListFeatures()) {
			ListHandleImpl handle = (ListHandleImpl) element.giGetList(feature);
			List<Long> ids = handle.getAllElementIds();
			// Null and empty id lists are skipped, so an empty list and a missing list produce the
			// same output.
			if (ids == null || ids.size()==0) continue;
			if (flat || !feature.isContainment()) {
				Element featureElement = parentXml.getOwnerDocument().createElement("list");
				childXml.appendChild(featureElement);
				XmlUtil.setAttribute(featureElement, "name", feature.getName(), false);				
				StringBuilder idsBuf = new StringBuilder();
				// Ids are joined with commas only between entries; for example, ids 4, 9, 12 give
				// "4,9,12".
				for ( Long l : ids ) {
					long id = l.longValue();
					if (idsBuf.length() > 0) {
						idsBuf.append(",");
					}
					idsBuf.append(id);
				}
				XmlUtil.setAttribute(featureElement, "ids", idsBuf.toString(), true);					
			} else {
				Element featureElement = parentXml.getOwnerDocument().createElement("list");
				childXml.appendChild(featureElement);
				XmlUtil.setAttribute(featureElement, "name", feature.getName(), false);		
				for ( IElement resolved : element.giGetList(feature).getElements() ) {
					if (resolved == null)
						continue;
					writeXml(resolved, featureElement);
				}
			}
		}
		for (IAttributeFeature feature: element.giGetElementType().getAttributeFeatures()) {
			String value = element.giGetAttribute(feature, null);
			// Null and empty attribute values are both omitted, so they cannot be told apart in
			// the output.
			if (value != null && !value.isEmpty()) {
				Element featureElement = parentXml.getOwnerDocument().createElement("attribute");
				childXml.appendChild(featureElement);
				XmlUtil.setAttribute(featureElement, "name", feature.getName(), false);
				featureElement.setTextContent(value);
			}
		}
	}
	
}
