/*
 * Runs any command as a recording on a resource, so the command lands on an undo stack as one
 * step.
 */
package net.prirorix.ibee.core.command;

import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.edit.RecordCommand;

public class CommandUtil
{

	public static void executeRecorded(final IbeeResource res,
			final ICommand cmd, CommandStack cmdStack)
	{
		// Uses a fixed message and discards the returned recording.
		executeRecorded(res, cmd, cmdStack, "???");
	}
	
	public static RecordCommand executeRecorded(final IbeeResource res,
			final ICommand cmd, CommandStack cmdStack, String message)
	{
		// With no stack given, the resource's editing domain stack is used; the returned
		// RecordCommand is the one pushed on that stack.
		if (cmdStack == null)
		{
			cmdStack = res.getEditingDomain().getCommandStack();
		}
		RecordCommand command = new RecordCommand(res, message)
		{
			@Override
			protected void executeRecorded() throws ExecutionException
			{
				cmd.execute();
			}
		};
		cmdStack.execute(command);
		return command;
	}

}
