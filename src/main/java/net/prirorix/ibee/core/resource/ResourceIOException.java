/*
 * Wraps an underlying failure as an `IbeeException`. Only a cause can be given, never a message.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.exception.IbeeException;

public class ResourceIOException extends IbeeException {

	public ResourceIOException(Throwable cause) {
		super(cause);
	}

}
