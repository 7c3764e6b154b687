/*
 * IOException subtype for XML reading failures, built from a message, a cause or both.
 */
package net.prirorix.ibee.core.resource.reader;

import java.io.IOException;

public class XmlReaderException extends IOException {
	
	public XmlReaderException(Throwable t) {
		super(t);
	}
	
	public XmlReaderException(String msg) {
		super(msg);
	}
	
	public XmlReaderException(String msg, Throwable t) {
		super(msg, t);
	}

}
