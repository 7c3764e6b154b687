/*
 * Command that reports whether it holds changes and whether it can be undone and redone.
 */
package net.prirorix.ibee.core.command;

public interface IUndoRedoCommand extends ICommand
{

	public boolean canUndo();

	public boolean canRedo();

	public void undo();

	public void redo();

	public boolean isEmpty();

}
