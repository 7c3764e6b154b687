/*
 * Command that is identified by a string id.
 */
package net.prirorix.ibee.core.command;

public interface IHandledCommand extends ICommand
{
	public String getId();
}
