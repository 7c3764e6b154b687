/*
 * Exception raised when running a command fails; it can carry a message, a cause or neither.
 */
package net.prirorix.ibee.core.command;

import net.prirorix.ibee.core.exception.IbeeException;

public class ExecutionException extends IbeeException
{
	private static final long serialVersionUID = 1L;

	public ExecutionException(String msg)
	{
		super(msg);
	}

	public ExecutionException(Throwable t)
	{
		super(t);
	}
	
	public ExecutionException()
	{
	}
}
