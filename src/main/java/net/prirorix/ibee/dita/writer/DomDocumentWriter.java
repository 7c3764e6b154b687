/*
 * Turns one topic into a DOM document and stores it as a file. verify checks the URL first, then
 * the subclass builder builds the document with the topic URL as its current path, and write
 * stores it in the output folder under the name from getFileName.
 */
package net.prirorix.ibee.dita.writer;

import java.io.File;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.dita.builder.dom.DomDocumentBuilder;
import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

import org.w3c.dom.Document;

public abstract class DomDocumentWriter extends AbstractTopicWriter {

    public void createDomDocument(DitaTopic topic, File outputFolder) throws DitaException {
        verify(topic);
        // The cast requires subclasses to return a DomDocumentBuilder; any other builder fails
        // here with a ClassCastException.
        DomDocumentBuilder documentBuilder = (DomDocumentBuilder)createDocumentBuilder();
        documentBuilder.setCurrentPath(topic.getUrl());
        Document document = documentBuilder.buildTopicDocument(topic);
        File file = new File(outputFolder,getFileName(topic));
        write(document,file);
        XmlUtil.destroy(document);
        document=null;
    }

    protected void write(Document doc, File file) {
        try {
            FileUtil.createDir(file.getParent());
            XmlUtil.writeXmlFile(doc, file);
        }
        catch (Exception e) {
            throw new IbeeException(e);
        }
    }

}
