/*
 * Writes the objects that a resource reports for a sync id into a directory: an "index" text file
 * holding the root id, then one ".dat" file per element, named by its id. Each element file is a
 * run of big-endian fields built from writeInt, writeLong and writeString: domain name, type
 * index, element id and parent id, then tagged records for set references (tag 1), non-empty lists
 * (tag 2) and non-empty attributes (tag 3). No record count is written, so the records of an
 * element end only at the end of its file. writeXml and writeIndex give an XML form and a "root:"
 * index form.
 */
package net.prirorix.ibee.core.resource.writer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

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

public class BinaryIbeeResourceWriterMultiFile {

    /**
     * Emits the eight bytes most significant first; the byte cast keeps only the low byte of each
     * shift, so 258 becomes 00 00 00 00 00 00 01 02.
     */
    private void writeLong(OutputStream out, long data) throws IOException {
        for (int i = 7; i >= 0; --i) {
            byte b = (byte) (data >> (i * 8));
            out.write(b);
        }
    }

    /**
     * Same big-endian scheme over four bytes: 258 becomes 00 00 01 02, and -1 becomes FF FF FF FF.
     */
    private void writeInt(OutputStream out, int data) throws IOException {
        for (int i = 3; i >= 0; --i) {
            byte b = (byte) (data >> (i * 8));
            out.write(b);
        }
    }

    private void writeString(OutputStream out, String str) throws IOException {
        // getBytes uses the platform default charset, so the int prefix counts encoded bytes
        // rather than characters, and reading the string back needs the same charset.
        byte[] bytes = str.getBytes();
        this.writeInt(out, bytes.length);
        out.write(bytes);
    }

    /**
     * Delegates to writeObjects with baseDir as the target directory and lastSyncId as the sync
     * id, wraps any IOException in ResourceException, and returns the number of elements written.
     */
    public int write(IbeeResource resource, String baseDir, long lastSyncId) throws ResourceException {
        try {
            return writeObjects(resource, baseDir, lastSyncId);
        } catch (IOException e) {
            throw new ResourceException(e);
        }
    }

    private int writeObjects(IbeeResource resource, String filePath, long syncId) throws IOException {
        // The resource decides which objects belong to this sync id; the size of this collection
        // is logged, and the same size is returned.
        Collection<IElement> objectsToWrite = resource.getAllObjects(syncId);

        LogUtil.info("Write resource " + filePath + ": writing " + objectsToWrite.size() + " objects ");

        // The directory must exist before the index and element files are opened inside it.
        FileUtil.createDir(filePath);

        // Schreibe den index!
        FileWriter indexWriter = new FileWriter(filePath + File.separator + "index");
        // -1 marks a resource without a root, the same sentinel used for a missing parent below.
        long root = resource.getRoot() != null ? resource.getRoot().giGetElementId() : -1;
        // The index holds a single line such as "root=42", or "root=-1" when there is no root.
        indexWriter.write("root=" + root);
        indexWriter.close();

        // Alle Objekte einzeln in ein File schreiben
        for (IElement element : objectsToWrite) {
            // One file per element, so element 17 goes to "<filePath>/17.dat"; try-with-resources
            // closes each stream even when a write fails.
            try (OutputStream out = FileUtil.openOutputStream(new File(filePath + File.separator + element.giGetElementId() + ".dat"))) {
                // Typ, Domäne schreiben
                this.writeString(out, element.giGetElementType().getDomain().getName());
                // The type is stored as its index within the domain, not by name, so reading it
                // back needs a domain whose types are in the same order.
                this.writeInt(out, element.giGetElementType().getDomain().getTypeIndex(element.giGetElementType()));
                this.writeLong(out, element.giGetElementId());
                this.writeLong(out, element.giGetParent() != null ? element.giGetParent().giGetElementId() : -1);

                // A tag-1 record is an int tag, an int feature index and a long child id, 16 bytes
                // in all; unset references write nothing.
                for (IElementFeature f : element.giGetElementType().getElementFeatures()) {
                    IElement child = element.giGetElement(f).getElement();
                    if (child != null) {
                        this.writeInt(out, 1);
                        this.writeInt(out, element.giGetElementType().getElementFeatureIndex(f));
                        this.writeLong(out, child.giGetElementId());
                    }
                }

                // A tag-2 record is an int tag, an int list-feature index, an int count and then
                // count longs, so a list of 3 ids takes 12 + 24 = 36 bytes; empty lists are left
                // out.
                for (IListFeature f : element.giGetElementType().getListFeatures()) {
                    Collection<IElement> child = element.giGetList(f).getElements();
                    if (child.size() > 0) {
                        this.writeInt(out, 2);
                        this.writeInt(out, element.giGetElementType().getListFeatureIndex(f));
                        this.writeInt(out, child.size());
                        for (IElement singleElement : child) {
                            this.writeLong(out, singleElement.giGetElementId());
                        }
                    }
                }

                // A tag-3 record is an int tag, an int attribute index and a length-prefixed
                // string; null and empty values are both left out, so the stored form does not
                // tell them apart.
                for (IAttributeFeature a : element.giGetElementType().getAttributeFeatures()) {
                    String value = element.giGetAttribute(a, null);
                    if (value != null && !value.isEmpty()) {
                        this.writeInt(out, 3);

                        this.writeInt(out, element.giGetElementType().getAttributeFeatureIndex(a));
                        this.writeString(out, value);
                    }
                }
            }
        }

        // Equals the number of .dat files written during this call.
        return objectsToWrite.size();

    }

    /**
     * Schreibe alle Objects nach XML
     * 
     * @param objectsToWrite Liste mit den elementen, die geschrieben werden sollen
     * @param fileName Zieldatei
     * @throws IOException
     */
    private void writeXml(List<IElement> objectsToWrite, String fileName) throws IOException {
        // Builds one DOM document with an <elements> root holding an <element> per element, each
        // with type name, domain, id and an optional parent, and hands it to XmlUtil.writeXmlFile
        // with fileName.
        Document doc = XmlUtil.createNewDocument();
        org.w3c.dom.Element elementsXml = doc.createElement("elements");
        doc.appendChild(elementsXml);
        for (IElement element : objectsToWrite) {
            org.w3c.dom.Element rootXml = doc.createElement("element");
            elementsXml.appendChild(rootXml);
            XmlUtil.setAttribute(rootXml, "type", element.giGetElementType().getName(), false);
            XmlUtil.setAttribute(rootXml, "domain", element.giGetElementType().getDomain().getName(), false);
            XmlUtil.setAttribute(rootXml, "id", "" + element.giGetElementId(), false);
            IElement parent = element.giGetParent();
            if (parent != null) {
                long parentId = element.giGetParent().giGetElementId();
                // The parent attribute is set only when a parent exists and its id is not -1.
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
                    // Ids are joined with commas and null entries are skipped, so entries 4, null,
                    // 9 give "4,9".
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
                    // Attribute values are stored as element text rather than as an XML attribute.
                    feature.setTextContent(value);
                }
            }

        }
        XmlUtil.writeXmlFile(doc, fileName);

    }

    /**
     * Writes "root:<id>" to a path made of filePath followed directly by "index", with no
     * separator in between, so filePath must end in a separator for the file to land inside the
     * directory; with no root the file is created empty.
     */
    private void writeIndex(IbeeResource resource, String filePath) throws IOException {
        FileWriter w = null;

        try {
            w = new FileWriter(filePath + "index");
            IElement root = resource.getRoot();
            if (root != null) {
                w.write("root:" + root.giGetElementId());
            }
        } catch (IOException e) {
            throw e;

        } finally {
            // The writer is null only when its constructor threw, and in that case there is
            // nothing to close.
            if (w != null)
                w.close();
        }
    }
}
