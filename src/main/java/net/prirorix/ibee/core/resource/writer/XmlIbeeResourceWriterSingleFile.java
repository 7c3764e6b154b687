/*
 * Writes every object of a resource into one "data.xml" in resourceDir: a <model> root, with a
 * root attribute holding the root element's id when there is one, and one <element> child per
 * object, built with the same layout as the per-object XML files. The whole DOM is built in memory
 * and then written with a single writeXmlFile call, so an exception thrown while building leaves
 * no file written.
 */
package net.prirorix.ibee.core.resource.writer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlIbeeResourceWriterSingleFile {

	/**
	 * Passes -1 to getAllObjects whatever lastSyncId holds, and joins resourceDir and "data.xml"
	 * with File.separator.
	 */
	public int write(IbeeResource resource, String resourceDir, long lastSyncId) throws ResourceException {
		Collection<IElement> objectsToWrite = resource.getAllObjects(-1);
		String xmlFile = resourceDir + File.separator + "data.xml";
		LogUtil.info("Write resource " + xmlFile + ": writing " + objectsToWrite.size() + " objects ");

		Document doc = XmlUtil.createNewDocument();
		org.w3c.dom.Element rootXml = doc.createElement("model");
		doc.appendChild(rootXml);
		// The root attribute is left out entirely when the resource has no root.
		if (resource.getRoot() != null) {
			doc.getDocumentElement().setAttribute("root", "" + resource.getRoot().giGetElementId());
		}
		try {
			// Jetzt die kompletten Objekte schreiben
			writeXml(objectsToWrite, doc);
			XmlUtil.writeXmlFile(doc, xmlFile);
		} catch (IOException e) {
			throw new ResourceException(e);
		}

		// Returns the number of <element> children written under <model>.
		return objectsToWrite.size();
	}

	/**
	 * Schreibe alle Objects nach XML
	 * 
	 * @param objectsToWrite Liste mit den elementen, die geschrieben werden sollen
	 * @param doc XML Dokument
	 * @throws IOException
	 */
	private void writeXml(Collection<IElement> objectsToWrite, Document doc) throws IOException {
		// Each element becomes a direct child of <model>, in the order the collection yields them;
		// nesting is shown only through parent and reference ids.
		for (IElement element : objectsToWrite) {
			org.w3c.dom.Element childXml = doc.createElement("element");
			doc.getDocumentElement().appendChild(childXml);
			XmlUtil.setAttribute(childXml, "type", element.giGetElementType().getName(), false);
			XmlUtil.setAttribute(childXml, "domain", element.giGetElementType().getDomain().getName(), false);
			XmlUtil.setAttribute(childXml, "id", "" + element.giGetElementId(), false);
			IElement parent = element.giGetParent();
			if (parent != null) {
				long parentId = element.giGetParent().giGetElementId();
				// The parent attribute is written only for a real parent id, never for -1.
				if (parentId != -1) {
					XmlUtil.setAttribute(childXml, "parent", "" + parentId, true);
				}
			}

			for (IElementFeature f : element.giGetElementType().getElementFeatures()) {
				IElement child = element.giGetElement(f).getElement();
				if (child != null) {
					org.w3c.dom.Element feature = doc.createElement("element");
					childXml.appendChild(feature);
					XmlUtil.setAttribute(feature, "name", f.getName(), false);
					XmlUtil.setAttribute(feature, "id", "" + child.giGetElementId(), true);
				}
			}
			for (IListFeature f : element.giGetElementType().getListFeatures()) {
				Collection<IElement> child = element.giGetList(f).getElements();
				if (child.size() > 0) {
					org.w3c.dom.Element feature = doc.createElement("list");
					childXml.appendChild(feature);
					XmlUtil.setAttribute(feature, "name", f.getName(), false);
					// Non-null entries are joined with commas, so entries 4, null, 9 give
					// ids="4,9".
					StringBuilder idsBuf = new StringBuilder();
					for (IElement singleElement : child) {
						if (singleElement != null) {
							if (idsBuf.length() > 0) {
								idsBuf.append(",");
							}
							idsBuf.append(singleElement.giGetElementId());
						}
					}
					XmlUtil.setAttribute(feature, "ids", idsBuf.toString(), true);
				}
			}

			for (IAttributeFeature a : element.giGetElementType().getAttributeFeatures()) {
				String value = element.giGetAttribute(a, null);
				if (value != null && !value.isEmpty()) {
					org.w3c.dom.Element feature = doc.createElement("attribute");
					childXml.appendChild(feature);
					XmlUtil.setAttribute(feature, "name", a.getName(), false);
					// The attribute value is stored as text content.
					feature.setTextContent(value);
				}
			}
		}
	}
}
