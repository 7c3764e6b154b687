/*
 * Writes the objects a resource reports for lastSyncId as separate XML files in baseDir, each
 * named by element id, plus an "index" file holding the root id. write creates the directory
 * first, then writes the index, then the element files, and turns any IOException into
 * ResourceException. Each element document has an <element> root carrying type, domain, id and an
 * optional parent, with children for set references, non-empty lists and non-empty attributes.
 */
package net.prirorix.ibee.core.resource.writer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IListFeature;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.ResourceException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlIbeeResourceWriterMultiFile {

	/**
	 * Returns the size of the collection fetched before writing, which is the number of element
	 * files written.
	 */
	public int write(IbeeResource resource, String baseDir, long lastSyncId) throws ResourceException {

		LogUtil.info("Write resource: last syncid " + lastSyncId);

		// lastSyncId is passed on to the resource, which decides which objects are returned.
		Collection<IElement> objectsToWrite = resource.getAllObjects(lastSyncId);

		LogUtil.info("Write resource " + baseDir + ": writing " + objectsToWrite.size() + " objects ");

		// Erzeuge physisches Verzeichnis
		try {
			FileUtil.createDir(baseDir);

			// Schreibe index
			writeIndex(resource, baseDir);

			// Jetzt die kompletten Objekte schreiben
			writeXml(objectsToWrite, baseDir);
		} catch (IOException e) {
			throw new ResourceException(e);
		}

		return objectsToWrite.size();
	}

	/**
	 * Schreibe alle Objects nach XML
	 * 
	 * @param objectsToWrite Liste mit den elementen, die geschrieben werden sollen
	 * @param resourceDir Verzeichnis des Resources
	 * @throws IOException
	 */
	private void writeXml(Collection<IElement> objectsToWrite, String resourceDir) throws IOException {
		// Builds and writes one document per element before moving on to the next, so files
		// written before a failure stay on disk.
		for (IElement element : objectsToWrite) {
			Document doc = XmlUtil.createNewDocument();
			org.w3c.dom.Element rootXml = doc.createElement("element");
			doc.appendChild(rootXml);
			XmlUtil.setAttribute(rootXml, "type", element.giGetElementType().getName(), false);
			XmlUtil.setAttribute(rootXml, "domain", element.giGetElementType().getDomain().getName(), false);
			XmlUtil.setAttribute(rootXml, "id", "" + element.giGetElementId(), false);
			IElement parent = element.giGetParent();
			if (parent != null) {
				long parentId = element.giGetParent().giGetElementId();
				// The parent attribute is left out when there is no parent or its id is -1.
				if (parentId != -1) {
					XmlUtil.setAttribute(rootXml, "parent", "" + parentId, true);
				}
			}

			for (IElementFeature f : element.giGetElementType().getElementFeatures()) {
				IElement child = element.giGetElement(f).getElement();
				if (child != null) {
					org.w3c.dom.Element feature = doc.createElement("element");
					rootXml.appendChild(feature);
					XmlUtil.setAttribute(feature, "name", f.getName(), false);
					XmlUtil.setAttribute(feature, "id", "" + child.giGetElementId(), true);
				}
			}
			for (IListFeature f : element.giGetElementType().getListFeatures()) {
				Collection<IElement> child = element.giGetList(f).getElements();
				if (child.size() > 0) {
					org.w3c.dom.Element feature = doc.createElement("list");
					rootXml.appendChild(feature);
					XmlUtil.setAttribute(feature, "name", f.getName(), false);
					// Joins the non-null entries' ids with commas, so entries 4, null, 9 give
					// "4,9".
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
					rootXml.appendChild(feature);
					XmlUtil.setAttribute(feature, "name", a.getName(), false);
					// The attribute value goes into the element text, not into an XML attribute.
					feature.setTextContent(value);
				}
			}

			// One file per element in the directory, so id 17 goes to "data/17.xml".
			String fileName = resourceDir + File.separator + element.giGetElementId() + ".xml";
			XmlUtil.writeXmlFile(doc, fileName);
		}
	}

	/**
	 * Writes "root:<id>" to the file "index" in the directory filePath; when there is no root, the file
	 * is created with no content.
	 */
	private void writeIndex(IbeeResource resource, String filePath) throws IOException {
		FileWriter w = null;

		try {
			w = new FileWriter(filePath + File.separator + "index");
			IElement root = resource.getRoot();
			if (root != null) {
				w.write("root:" + root.giGetElementId());
			}
		} catch (IOException e) {
			throw e;

		} finally {
			// Closes the writer only when its constructor succeeded, including when the write
			// threw.
			if (w != null)
				w.close();
		}
	}

}
