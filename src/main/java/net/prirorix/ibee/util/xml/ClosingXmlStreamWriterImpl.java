/*
 * Wraps a StAX XMLStreamWriter so that closing it also closes the output it writes into. Every
 * write, namespace, flush and property call goes straight to the wrapped writer, which keeps all
 * element, namespace and output state. Only close adds behaviour: under the StAX contract, closing
 * a writer leaves its underlying output open, so this class closes that output itself afterwards.
 */
package net.prirorix.ibee.util.xml;

import java.io.Closeable;
import java.io.IOException;

import javax.xml.namespace.NamespaceContext;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class ClosingXmlStreamWriterImpl implements ClosingXmlStreamWriter {

	private final XMLStreamWriter wrappedWriter;
	/**
	 * May be null, in which case close only closes the wrapped writer. Nothing checks that this is
	 * the target the writer actually writes into.
	 */
	private final Closeable underlyingOut;
	
	/**
	 * Both references are kept as given, without copies or null checks on the writer. After close,
	 * this object treats the stream as its own to close.
	 */
	public ClosingXmlStreamWriterImpl(XMLStreamWriter writer,Closeable outputStream) {
		this.wrappedWriter=writer;
		underlyingOut=outputStream;
	}

	/**
	 * The writer is closed before its output. The finally block closes the stream even when the
	 * writer's close throws. If both fail, Java lets the exception from the finally block replace
	 * the writer's, so the caller sees only the wrapped IOException.
	 */
	public void close() throws XMLStreamException  {
		try {
			wrappedWriter.close();
		}finally {
		    try {
                if (underlyingOut!=null) {
                    underlyingOut.close();
                }
            } catch (IOException e) {
                // Wraps the IOException so it fits the XMLStreamException signature that close
                // shares with XMLStreamWriter.
                throw new XMLStreamException("Error closing OutputStream", e);
            }	
		}
	}

	/**
	 * This and every later method forward their arguments unchanged, so null or invalid input is
	 * rejected, or not, by the wrapped writer alone.
	 */
	public void writeStartElement(String localName) throws XMLStreamException {
		wrappedWriter.writeStartElement(localName);
	}

	public void writeStartElement(String namespaceURI, String localName) throws XMLStreamException {
		wrappedWriter.writeStartElement(namespaceURI, localName);
	}

	public void writeStartElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		wrappedWriter.writeStartElement(prefix,localName,namespaceURI);
	}

	public void writeEmptyElement(String namespaceURI, String localName) throws XMLStreamException {
		wrappedWriter.writeEmptyElement(namespaceURI,localName);
	}

	public void writeEmptyElement(String prefix, String localName, String namespaceURI) throws XMLStreamException {
		wrappedWriter.writeEmptyElement(prefix, localName, namespaceURI);
	}

	public void writeEmptyElement(String localName) throws XMLStreamException {
		wrappedWriter.writeEmptyElement(localName);
	}

	public void writeEndElement() throws XMLStreamException {
		wrappedWriter.writeEndElement();
	}

	public void writeEndDocument() throws XMLStreamException {
		wrappedWriter.writeEndDocument();
	}

	public void writeAttribute(String localName, String value) throws XMLStreamException {
		wrappedWriter.writeAttribute(localName, value);
	}

	public void writeAttribute(String prefix, String namespaceURI, String localName, String value) throws XMLStreamException {
		wrappedWriter.writeAttribute(prefix, namespaceURI, localName, value);
	}

	public void writeAttribute(String namespaceURI, String localName, String value) throws XMLStreamException {
		wrappedWriter.writeAttribute(namespaceURI, localName, value);
	}

	public void writeNamespace(String prefix, String namespaceURI) throws XMLStreamException {
		wrappedWriter.writeNamespace(prefix, namespaceURI);
	}

	public void writeDefaultNamespace(String namespaceURI) throws XMLStreamException {
		wrappedWriter.writeDefaultNamespace(namespaceURI);
	}

	public void writeComment(String data) throws XMLStreamException {
		wrappedWriter.writeComment(data);
	}

	public void writeProcessingInstruction(String target) throws XMLStreamException {
		wrappedWriter.writeProcessingInstruction(target);
	}

	public void writeProcessingInstruction(String target, String data) throws XMLStreamException {
		wrappedWriter.writeProcessingInstruction(target,data);
	}

	public void writeCData(String data) throws XMLStreamException {
		wrappedWriter.writeCData(data);
	}

	public void writeDTD(String dtd) throws XMLStreamException {
		wrappedWriter.writeDTD(dtd);
	}

	public void writeEntityRef(String name) throws XMLStreamException {
		wrappedWriter.writeEntityRef(name);
	}

	public void writeStartDocument() throws XMLStreamException {
		wrappedWriter.writeStartDocument();
	}

	public void writeStartDocument(String version) throws XMLStreamException {
		wrappedWriter.writeStartDocument(version);
	}

	/**
	 * Under StAX, the encoding is only written into the declaration and does not change how the
	 * wrapped writer encodes its output.
	 */
	public void writeStartDocument(String encoding, String version) throws XMLStreamException {
		wrappedWriter.writeStartDocument(encoding, version);
	}

	public void writeCharacters(String text) throws XMLStreamException {
		wrappedWriter.writeCharacters(text);
	}

	/**
	 * The start and len values reach the wrapped writer unchecked, so range errors come from that
	 * writer.
	 */
	public void writeCharacters(char[] text, int start, int len) throws XMLStreamException {
		wrappedWriter.writeCharacters(text, start, len);
	}

	/**
	 * Prefix and namespace lookups and bindings read and change the wrapped writer's own namespace
	 * state, not any state in this class.
	 */
	public String getPrefix(String uri) throws XMLStreamException {
		return wrappedWriter.getPrefix(uri);
	}

	public void setPrefix(String prefix, String uri) throws XMLStreamException {
		wrappedWriter.setPrefix(prefix, uri);
	}

	public void setDefaultNamespace(String uri) throws XMLStreamException {
		wrappedWriter.setDefaultNamespace(uri);
	}

	public void setNamespaceContext(NamespaceContext context) throws XMLStreamException {
		wrappedWriter.setNamespaceContext(context);
	}

	public NamespaceContext getNamespaceContext() {
		return wrappedWriter.getNamespaceContext();
	}

	public Object getProperty(String name) throws IllegalArgumentException {
		return wrappedWriter.getProperty(name);
	}

    @Override
    public void flush() throws XMLStreamException {
        // Only flushes the wrapped writer and never closes anything; close stays the only method
        // that releases the stream.
        wrappedWriter.flush();
        
    }
}
