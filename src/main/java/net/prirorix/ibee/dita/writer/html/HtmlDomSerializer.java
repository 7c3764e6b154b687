/*
 * Serializes a DOM element tree to HTML text by hand. write opens the target file in the given
 * charset and walks the tree recursively. Each element's tag is written with escaped attributes,
 * and text is escaped except inside script and style. A newline follows every tag except a.
 */
package net.prirorix.ibee.dita.writer.html;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.Charset;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.util.file.FileUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class HtmlDomSerializer {

    public void write(Document document, File file, Charset charset) {
        try {
            FileUtil.createDir(file.getParentFile());
            try (FileWriter writer = new FileWriter(file,charset);
                 BufferedWriter buf = new BufferedWriter(writer)) {
                write(document.getDocumentElement(), buf);
            }
        }
        catch (IOException e) {
            throw new IbeeException(e);
        }
    }

    /**
     * Nodes that are neither an Element nor a Document, such as comments, are skipped; for a
     * Document, its root element is written.
     */
    public void write(Node nodeToWrite, Writer writer) throws IOException {
        Element element = null;

        if (nodeToWrite instanceof Element) {
            element = (Element)nodeToWrite;
        }
        else if (nodeToWrite instanceof Document) {
            element = ((Document)nodeToWrite).getDocumentElement();
        }
        else {
            return;
        }

        // opening tag
        writer.append(String.format("<%s ", element.getTagName()));

        // write attributes
        NamedNodeMap attributes = element.getAttributes();
        // Each attribute is written as name="value" followed by a space, so the tag becomes <p
        // class="x" >, with a space before the closing bracket.
        for (int i = 0; i < attributes.getLength(); i++) {
            Node node = attributes.item(i);
            writer.append(String.format("%s=\"%s\" ", node.getNodeName(), escape(node.getNodeValue(), true)));
        }

        writer.append(">");
        // No line break is added inside or after links, because it would show up as a space in
        // running text.
        if (!element.getTagName().equalsIgnoreCase("a")) {
            nl(writer);
        }

        NodeList nodes = element.getChildNodes();

        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);

            // write text (leaf nodes)
            if (node instanceof Text) {
                // Text directly inside script or style is written unescaped, because HTML treats
                // that content as raw text and would not decode entities there.
                if (isRawText(element.getTagName())) {
                    writer.append(node.getNodeValue());
                }
                else {
                    writer.append(escape(node.getNodeValue(), false));
                }
            }

            // write children
            if (node instanceof Element) {
                write((Element)node, writer);
            }
        }
        // Only br gets no closing tag; any children it has were already written.
        if (!isSelfClosing(element.getTagName())) {
            writer.append(String.format("</%s>", element.getTagName()));
            if (!element.getTagName().equalsIgnoreCase("a")) {
                nl(writer);
            }
        }

    }

    private boolean isSelfClosing(String tagname) {
        if (tagname.equalsIgnoreCase("br") || tagname.equalsIgnoreCase("br")) {
            return true;
        }
        return false;
    }

    private boolean isRawText(String tagname) {
        return tagname.equalsIgnoreCase("script") || tagname.equalsIgnoreCase("style");
    }

    /**
     * Escapes &, < and > everywhere, and double quotes only in attributes. For example, a<b & "c"
     * becomes a&lt;b &amp; "c" in text and a&lt;b &amp; &quot;c&quot; in an attribute. A null
     * value becomes an empty string.
     */
    private String escape(String value, boolean attribute) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"':
                    if (attribute) {
                        sb.append("&quot;");
                    }
                    else {
                        sb.append(c);
                    }
                    break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private void nl(Writer writer) throws IOException {
        writer.append("\n");
    }

}
