/*
 * Callback contract that is told which command has been executed.
 */
package net.prirorix.ibee.core.command;

public interface ICommandListener
{
	public void executed(ICommand cmd);
}
