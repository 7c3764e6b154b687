package net.prirorix.ibee.util.xml;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * An XMLStreamWriter whose close() also closes the stream it writes to, usable in try-with-resources.
 */
public interface ClosingXmlStreamWriter extends XMLStreamWriter, AutoCloseable {

	@Override
	void close() throws XMLStreamException;

}
