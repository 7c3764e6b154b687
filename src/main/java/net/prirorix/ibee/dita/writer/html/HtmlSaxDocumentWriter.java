/*
 * Streams nested topics into a single HTML file through StAX. The first topic entered opens the
 * file, writes html, an empty head and body, and becomes the main topic. Every topic adds a div
 * that is filled with its content when the topic is left, and leaving the main topic closes body
 * and html. openTag and closeTag keep the indent count that nl uses.
 */
package net.prirorix.ibee.dita.writer.html;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import net.prirorix.ibee.dita.exception.DitaException;
import net.prirorix.ibee.dita.items.DitaElement;
import net.prirorix.ibee.dita.items.DitaEntry;
import net.prirorix.ibee.dita.items.DitaRow;
import net.prirorix.ibee.dita.items.DitaSection;
import net.prirorix.ibee.dita.items.DitaTBody;
import net.prirorix.ibee.dita.items.DitaTGroup;
import net.prirorix.ibee.dita.items.DitaTable;
import net.prirorix.ibee.dita.items.DitaTitle;
import net.prirorix.ibee.dita.items.DitaTopic;
import net.prirorix.ibee.dita.writer.SaxDocumentWriter;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.xml.XmlUtil;

public class HtmlSaxDocumentWriter extends SaxDocumentWriter {

    private XMLStreamWriter writer;
    private DitaTopic mainTopic;
    private int indent = 0;
    private boolean standalone = false;
    
    public HtmlSaxDocumentWriter(File outDir) {
        super(outDir);
    }

    /**
     * Resolves the topic URL against the output directory unless the URL is absolute, and forces
     * an .html ending: guide/intro.dita becomes outDir/guide/intro.html. Returns null when there
     * is no URL.
     */
    protected File getHtmlFile(DitaTopic topic) {
        String url = topic.getUrl();
        if (url == null) {
            return null;
        }
        File file = new File(url);
        if (!file.isAbsolute()) {
            file = new File(getOutDir(), url);
        }

        if (!file.getName().endsWith(".html")) {
            url = FileUtil.replaceExtension(file.getAbsolutePath(), ".html");
            file = new File(url);
        }

        return file;
    }

    public void setStandalone(boolean standalone) {
        this.standalone = standalone;
    }

    public boolean isStandalone() {
        return standalone;
    }

    @Override
    protected void doEnterTopic(DitaTopic topic) throws DitaException {
        // Only the first topic opens the file; nested topics reuse the same writer, so they all go
        // into the main topic's file.
        if (writer == null) {
            File htmlFile = getHtmlFile(topic);
            if (htmlFile == null) {
                // Without a URL, the file is named after the topic title: the title Setup gives
                // Setup.html in the output directory.
                htmlFile = new File(getOutDir(), topic.getTitle() + ".html");
            }

            try {
                mainTopic = topic;
                try {
                    writer = XmlUtil.createStreamWriter(FileUtil.openWriter(htmlFile, "UTF-8"));
                    writer.writeStartDocument();
                    openTag("html");
                    openTag("head");closeTag();
                    openTag("body");
                    
                }
                catch (XMLStreamException | UnsupportedEncodingException e) {
                    throw new DitaException(e);
                }
            }
            catch (IOException e) {
                throw new DitaException(e);
            }

        }
        try {
            openTag("div");
        }
        catch (XMLStreamException e) {
            throw new DitaException(e);
        }
    }

    @Override
    protected void doLeaveTopic(DitaTopic topic) throws DitaException {
        try {
            // Content is written when the topic is left, after the divs of nested topics, so child
            // topics come before the parent's own content inside its div.
            writeElement(topic);
            closeTag();
            if (topic == mainTopic) {
                // These two calls close body and html, which doEnterTopic opened.
                closeTag();closeTag();
                writer.writeEndDocument();
                writer.flush();
                writer.close();
                writer = null;
            }
        }
        catch (XMLStreamException e) {
            throw new DitaException(e);
        }
    }

    /**
     * Known types are written first, then the loop recurses into all children; a section's empty
     * div is already closed when its children follow it.
     */
    private void writeElement(DitaElement el) throws XMLStreamException {
        if (el instanceof DitaSection) {
            writeSection((DitaSection)el);
        }
        else if (el instanceof DitaTitle) {
            writeTitle((DitaTitle)el);
        }
        else if (el instanceof DitaTable) {
            writeTable((DitaTable)el);
        }
        for (DitaElement sub : el.getChildren()) {
            writeElement(sub);
        }
    }

    private boolean writeSection(DitaElement section) throws XMLStreamException {
        openTag("div");
        closeTag();
        return true;
    }

    private boolean writeTitle(DitaTitle title) throws XMLStreamException {
        writeTextTag("h2", title.getText());
        return true;
    }

    /**
     * Only the body rows of the first group are written, one tr per row and one td per entry; if
     * there is no group or no body, nothing is written.
     */
    private boolean writeTable(DitaTable table) throws XMLStreamException {
        DitaTGroup tGroup = table.getFirstGroup();
        if (tGroup == null) {
            return false;
        }
        DitaTBody tBody = tGroup.getBody();
        if (tBody == null) {
            return false;
        }
        openTag("table");
        for (DitaRow row : tBody.getRows()) {
            openTag("tr");

            for (DitaEntry entry : row.getEntries()) {
                writeTextTag("td", entry.getText());
            }
            
            closeTag();

        }
        closeTag();
        return false;
    }

    private void writeTextTag(String tag, String content) throws XMLStreamException {
        nl();
        writer.writeStartElement(tag);
        writer.writeCharacters(content);
        writer.writeEndElement();
    }

    private void openTag(String tag) throws XMLStreamException {
        nl();
        writer.writeStartElement(tag);
        indent++;
    }

    private void closeTag() throws XMLStreamException {
        indent--;
        nl();
        writer.writeEndElement();
    }

    /**
     * The line break and the indent spaces are written as character data, so they become part of
     * the document text; with indent 2, that is a separator followed by two spaces.
     */
    private void nl() throws XMLStreamException {
        writer.writeCharacters(FileUtil.lineSeparator());
        char[] chars = new char[indent];
        for (int i = 0; i < indent; i++) {
            chars[i] = ' ';
        }
        String s = new String(chars);
        writer.writeCharacters(s);
    }

}
