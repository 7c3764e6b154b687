/*
 * Contract for factories that say whether they accept a handled command and then create its
 * handler.
 */
package net.prirorix.ibee.core.command;

public interface ICommandHandlerFactory
{
	public boolean canHandle(IHandledCommand cmd);

	public ICommandHandler createHandler(IHandledCommand cmd);
}
