/*
 * Unchecked IbeeException subtype for model errors, built from either a message or a cause.
 */
package net.prirorix.ibee.core.iml;

import net.prirorix.ibee.core.exception.IbeeException;

public class ImfModelException extends IbeeException {

	public ImfModelException(Throwable e) {
		super(e);
	}

	public ImfModelException(String msg) {
		super(msg);
	}

}
