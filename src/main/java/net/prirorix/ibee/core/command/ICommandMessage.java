/*
 * Contract for commands that expose a text message.
 */
package net.prirorix.ibee.core.command;

public interface ICommandMessage
{
	public String getMessage();
}
