/*
 * Contract for a serializable unit of work whose execution may fail.
 */
package net.prirorix.ibee.core.command;

import java.io.Serializable;

public interface ICommand extends Serializable
{
	public void execute() throws ExecutionException;

}
