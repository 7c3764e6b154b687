/*
 * Resource-management exception. Its three constructors pass a message, a cause or both straight
 * to `IbeeException`.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.exception.IbeeException;

/**
 * exception used by the resource management
 */
public class ResourceException extends IbeeException {

	public ResourceException(Throwable cause) {
		super(cause);
	}

	public ResourceException(String msg) {
		super(msg);
	}
	
	public ResourceException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
