/*
 * Command that, when run recorded against a resource, executes itself inside a RecordCommand on a
 * command stack. That stack is either the one given at construction or the resource's own.
 */
package net.prirorix.ibee.core.command;

import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.edit.RecordCommand;

public abstract class ResourceCommand implements IResourceCommand
{
	private static final long serialVersionUID = 1L;
	private CommandStack cmdStack;

	public ResourceCommand()
	{
		cmdStack = null;
	}

	public ResourceCommand(CommandStack cmdStack)
	{
		this.cmdStack = cmdStack;
	}

	public void executeRecordedWithoutError(final IbeeResource resource)
	{
		try
		{
			executeRecorded(resource);
		}
		catch (ExecutionException e)
		{
			// Errors are logged and not rethrown.
			LogUtil.log(e);
		}
	}

	@Override
	public void executeRecorded(final IbeeResource resource)
			throws ExecutionException
	{
		CommandStack stack = cmdStack;
		if (stack == null)
		{
			stack = resource.getEditingDomain().getCommandStack();
		}
		ICommand cmd = this;
		// A subclass that is already a RecordCommand goes on the stack as it is; any other command
		// is wrapped so that its execute runs inside a new recording.
		if (cmd instanceof RecordCommand)
		{
			stack.execute((RecordCommand) cmd);
		}
		else
		{
			stack.execute(new RecordCommand(resource)
			{
				@Override
				protected void executeRecorded() throws ExecutionException
				{
					ResourceCommand.this.execute();
				}
			});
		}
	}
}
