/*
 * Static list of handler factories, consulted in registration order; a factory equal to one
 * already present is ignored.
 */
package net.prirorix.ibee.core.command;

import java.util.ArrayList;
import java.util.List;

public class CommandFactoryRegistry
{
	public static List<ICommandHandlerFactory> factories;

	public static void register(ICommandHandlerFactory factory)
	{
		if (factories == null)
		{
			factories = new ArrayList<>();
		}
		if (factories.contains(factory))
		{
			return;
		}
		factories.add(factory);
	}

	public static List<ICommandHandlerFactory> getFactories()
	{
		if (factories == null)
		{
			// A fresh empty list is returned when no factory is registered, so adding to it
			// registers nothing.
			return new ArrayList<ICommandHandlerFactory>();
		}
		return factories;
	}

}
