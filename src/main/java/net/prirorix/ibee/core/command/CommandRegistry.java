/*
 * Holds a private static map from string ids to handled commands.
 */
package net.prirorix.ibee.core.command;

import java.util.HashMap;
import java.util.Map;

public class CommandRegistry
{
	private static Map<String, IHandledCommand> commands = new HashMap<String, IHandledCommand>();
}
