/*
 * Extends IbeeException, so it stays unchecked and any handler for IbeeException also catches it;
 * it adds nothing beyond message and cause.
 */
package net.prirorix.ibee.core.exception;

/**
 * Gets thrown when an operation has been manually interrupted.
 */
public class ManualInteruptionException extends IbeeException {

	private static final long serialVersionUID = 1L;

	public ManualInteruptionException(String msg) {
		super(msg);
	}

	public ManualInteruptionException(Throwable t) {
		super(t);
	}

	public ManualInteruptionException() {
		super();
	}
}
