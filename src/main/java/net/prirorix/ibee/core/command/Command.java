/*
 * Base command that notifies its registered listeners, in order, when fireExecuted is called.
 */
package net.prirorix.ibee.core.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command implements ICommand
{
	List<ICommandListener> listeners;

	public void addListener(ICommandListener l)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<ICommandListener>();
		}
		listeners.add(l);
	}

	/**
	 * Returns null until a listener has been added.
	 */
	public List<ICommandListener> getListeners()
	{
		return listeners;
	}

	public void fireExecuted()
	{
		if (listeners == null)
		{
			return;
		}
		for (ICommandListener l : listeners)
		{
			l.executed(this);
		}
	}
}
