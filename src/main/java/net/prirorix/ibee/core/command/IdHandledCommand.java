/*
 * Handled command whose id is the string given at construction; HandledCommand uses that id when
 * it reports that no handler was found.
 */
package net.prirorix.ibee.core.command;

/**
 * Command identified by an id and dispatched to a registered handler
 */
public class IdHandledCommand extends HandledCommand
{
	private static final long serialVersionUID = 1L;
	private String commandId;

	public IdHandledCommand(String commandId)
	{
		this.commandId = commandId;
	}

	@Override
	public String getId()
	{
		return commandId;
	}

}
