/*
 * Exception subclass of IbeeException whose three constructors only pass nothing, a cause, or a
 * message on to the matching superclass constructor.
 */
package net.prirorix.ibee.q.exception;

import net.prirorix.ibee.core.exception.IbeeException;

public class QuantificationException extends IbeeException {

	private static final long serialVersionUID = 1L;

	public QuantificationException() {
		super();
	}

	public QuantificationException(Throwable throwable) {
		super(throwable);
	}

	public QuantificationException(String msg) {
		super(msg);
	}

}
