/*
 * Unchecked base exception for this library, carrying an optional message and cause;
 * ImfModelException and LockedElementException extend it.
 */
package net.prirorix.ibee.core.exception;

import java.io.Serializable;

public class IbeeException extends RuntimeException implements Serializable {

	private static final long serialVersionUID = 1L;

	public IbeeException(String msg, Throwable t) {
		super(msg, t);
	}
	
	public IbeeException(String msg) {
		super(msg);
	}
	
	public IbeeException(Throwable t) {
		super(t);
	}
	
	public IbeeException() {
		super();
	}
}
