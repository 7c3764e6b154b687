/*
 * Runs an action as a recorded command on a resource, so its changes go through a command stack as
 * one undoable step.
 */
package net.prirorix.ibee.core.app;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.command.ExecutionException;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.core.resource.IbeeResource;
import net.prirorix.ibee.core.resource.edit.RecordCommand;

public abstract class ResourceAction implements IResourceAction
{
	private static final long serialVersionUID = 1L;
	IbeeResource resource;
	CommandStack cmdStack;

	public ResourceAction(IbeeResource resource, CommandStack cmdStack)
	{
		this.resource = resource;
		this.cmdStack = cmdStack;
	}

	public void executeRecordedWithoutError(final IPart part)
	{
		try
		{
			executeRecorded(part);
		}
		catch (ExecutionException e)
		{
			// Failures are only logged, so callers cannot tell whether the action ran.
			LogUtil.log(e);
		}
	}

	@Override
	public void executeRecorded(final IPart part) throws ExecutionException
	{
		// A stack given to the constructor is used first; when it is null, the resource's editing
		// domain supplies one.
		CommandStack stack = cmdStack;
		if (stack == null)
		{
			stack = resource.getEditingDomain().getCommandStack();
		}
		// The anonymous RecordCommand calls back into this action's execute with the same part, so
		// the action's body runs inside the recording.
		stack.execute(new RecordCommand(resource)
		{
			@Override
			protected void executeRecorded() throws ExecutionException
			{
				ResourceAction.this.execute(part);
			}
		});
	}
}
