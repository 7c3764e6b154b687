/*
 * Rethrows an IbeeException unchanged; wraps any other exception in a new IbeeException.
 */
package net.prirorix.ibee.core.exception;

public class ExceptionUtil {

	public static void wrap(Exception e) throws IbeeException {
		if (e instanceof IbeeException) {
			throw (IbeeException) e;
		}
		throw new IbeeException(e);
	}

}
