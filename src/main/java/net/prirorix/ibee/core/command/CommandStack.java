/*
 * Linear undo/redo history: commands that ran and were not empty sit in a list, and currentIndex
 * points at the last one applied, with -1 meaning none. Undo moves the index down, redo moves it
 * up, and a new execute first drops every entry above the index. A command executed while another
 * is ongoing runs inside it and is not stored on its own.
 */
package net.prirorix.ibee.core.command;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.log.LogUtil;

public class CommandStack
{
	protected List<IUndoRedoCommand> stack;
	protected IUndoRedoCommand ongoingCmd;
	protected int currentIndex = -1;

	public CommandStack()
	{
		stack = new ArrayList<IUndoRedoCommand>();
	}

	public void undoWithoutError()
	{
		try
		{
			undo();
		}
		catch (ExecutionException e)
		{
			LogUtil.log(e);
		}
	}

	public IUndoRedoCommand undo() throws ExecutionException
	{
		// The index drops only after the command's undo returns, so an exception from undo leaves
		// it where it was.
		if (currentIndex == -1)
		{
			return null;
		}
		IUndoRedoCommand cmd = stack.get(currentIndex);
		cmd.undo();
		currentIndex--;
		return cmd;
	}

	public void redoWithoutError()
	{
		try
		{
			redo();
		}
		catch (ExecutionException e)
		{
			LogUtil.log(e);
		}
	}

	public IUndoRedoCommand redo() throws ExecutionException
	{
		int lastIndex = stack.size() - 1;
		if (currentIndex == lastIndex)
		{
			return null;
		}
		IUndoRedoCommand cmd = stack.get(currentIndex + 1);
		cmd.redo();
		currentIndex++;
		return cmd;
	}

	public void executeWithoutError(IUndoRedoCommand cmd)
	{
		try
		{
			execute(cmd);
		}
		catch (ExecutionException e)
		{
			LogUtil.log(e);
		}
	}

	public void execute(IUndoRedoCommand cmd) throws ExecutionException
	{
		int lastIndex = stack.size() - 1;
		// Example: five entries with index 2 give lastIndex 4, so two undone commands are removed
		// and three remain before the new one is added.
		if (currentIndex < lastIndex)
		{
			// remove undone commands once we add a new executed cmd
			for (int i = 0; i < lastIndex - currentIndex; i++)
			{
				stack.remove(stack.size() - 1);
			}
		}
		try
		{
			if (ongoingCmd != null)
			{
				// nested command: runs as part of the ongoing one
				cmd.execute();
			}
			else
			{
				ongoingCmd = cmd;
				cmd.execute();
				addCommand(cmd);
			}
		}
		finally
		{
			// Only the outermost call clears ongoingCmd, even when execute throws, so a failed
			// command does not block later ones; a command that throws is never added.
			if (ongoingCmd == cmd)
			{
				ongoingCmd = null;
			}
		}
	}

	/**
	 * Add the already executed command to the command stack (for the undo/redo
	 * support)
	 */
	public boolean addCommand(IUndoRedoCommand cmd)
	{
		// Empty commands are dropped and leave the index unchanged, so undo never lands on a
		// no-op.
		if (!cmd.isEmpty())
		{
			stack.add(cmd);
			currentIndex++;
			return true;
		}
		return false;
	}

	public int getSize()
	{
		return stack.size();
	}

	public List<IUndoRedoCommand> getStack()
	{
		return stack;
	}

	public int getIndex()
	{
		return currentIndex;
	}

	public void clear()
	{
		if (stack == null)
		{
			return;
		}
		stack.clear();
		currentIndex = -1;
	}

}
