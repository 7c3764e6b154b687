/*
 * Checked exception for DITA export failures, wrapping a cause or carrying a message.
 */
package net.prirorix.ibee.dita.exception;

public class DitaException extends Exception {

	public DitaException(Exception e) {
		super(e);
	}

	public DitaException(String msg) {
		super(msg);
	}

	private static final long serialVersionUID = 1L;

}
