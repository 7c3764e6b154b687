/*
 * Helper that runs an action against a part by calling the action's execute method.
 */
package net.prirorix.ibee.core.app;

public class ActionUtil
{
	public static void execute(IAction action, IPart part)
	{
		action.execute(part);
	}

}
