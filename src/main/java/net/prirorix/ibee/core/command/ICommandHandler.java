/*
 * Serializable contract for code that carries out commands of type T.
 */
package net.prirorix.ibee.core.command;

import java.io.Serializable;

public interface ICommandHandler<T extends ICommand> extends Serializable
{
	public void execute(T cmd);

}
