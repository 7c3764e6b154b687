/*
 * Static map from command class to its handler; setting a class again replaces its handler.
 */
package net.prirorix.ibee.core.command;

import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.core.exception.IbeeException;

public class HandlerRegistry
{
	private static Map<Class, ICommandHandler> map = new HashMap<Class, ICommandHandler>();

	public static <T extends ICommand> void setHandler(Class<T> clazz,
			ICommandHandler<T> handler)
	{
		map.put(clazz, handler);
	}

	@SuppressWarnings("unchecked")
	public static <T extends ICommand> ICommandHandler<T> getHandler(
			Class<T> clazz)
	{
		// Lookup uses the exact class, so a subclass of a registered command class finds nothing.
		return map.get(clazz);
	}

	public static void handle(ICommand command)
	{
		// Unlike HandledCommand.execute, a missing handler here throws instead of being logged.
		ICommandHandler handler = getHandler(command.getClass());
		if (handler == null)
		{
			throw new IbeeException("no handler for class "
					+ command.getClass().getName());
		}
		handler.execute(command);
	}
}
