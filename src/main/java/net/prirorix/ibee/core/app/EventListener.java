/*
 * Event handler base that also lets other code register callbacks to run when the handler is
 * destroyed.
 */
package net.prirorix.ibee.core.app;

import java.util.ArrayList;
import java.util.List;

public abstract class EventListener<T extends IEvent> implements
		IEventHandler<T>
{
	public static interface DisposeListener
	{
		public void dispose();
	}

	private List<DisposeListener> listeners;
	
	/**
	 * The list is created on the first registration, so a handler that never gets a callback holds
	 * null.
	 */
	public void addDisposeListener(DisposeListener l)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<>();
		}
		listeners.add(l);
	}
	
	/**
	 * Calls every dispose callback in order and keeps the list, so a second call notifies them
	 * again.
	 */
	public void destroy()
	{
		if (listeners == null)
		{
			return;
		}
		for (DisposeListener l : listeners)
		{
			l.dispose();
		}
	}
}
