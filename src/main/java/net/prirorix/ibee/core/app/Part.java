/*
 * Base node of the part tree: each part keeps its parent, an ordered child list, a context and
 * listeners grouped by event class. Adding a child links it to this parent, makes it share this
 * part's context, and announces it through the app with a PartCreatedEvent. Refresh walks the tree
 * top-down, and id lookup searches depth-first from the app root, so a part must be attached under
 * an IApp before addPart or findPart can work on it.
 */
package net.prirorix.ibee.core.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.context.Context;
import net.prirorix.ibee.core.context.IContext;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;

public abstract class Part implements IPart
{
	private IPart parent;
	private List<IPart> parts = new ArrayList<IPart>();
	private Map<Class, List<EventListener>> eventListeners;
	private IContext context;

	public abstract void refreshPart();

	public abstract boolean refreshRequired();

	/**
	 * The context made here is kept only until the part is added somewhere, when addPart replaces
	 * it with the parent's.
	 */
	public Part()
	{
		context = createContext();
	}

	protected IContext createContext()
	{
		return new Context();
	}

	@Override
	public List<IPart> getParts()
	{
		return parts;
	}

	@Override
	public void addPart(IPart part)
	{
		// Adding the same part twice is ignored, so the child list holds no duplicates by equals.
		if (parts.contains(part))
		{
			return;
		}
		parts.add(part);
		((Part) part).setParent(this);
		((Part) part).setContext(getContext());
		this.getApp().fireEvent(new PartCreatedEvent(part));
	}

	@Override
	public void removePart(IPart part)
	{
		parts.remove(part);
	}

	public void setParent(IPart parent)
	{
		this.parent = parent;
	}

	public void setContext(IContext context)
	{
		this.context = context;
	}

	@Override
	public IApp getApp()
	{
		if (this instanceof IApp)
		{
			return (IApp) this;
		}
		if (parent == null)
		{
			return null;
		}
		return parent.getApp();
	}

	@Override
	public IContext getContext()
	{
		return context;
	}

	@Override
	public synchronized void refresh()
	{
		refresh(false);
	}

	@Override
	public synchronized void refresh(boolean force)
	{
		// A part refreshes itself only when forced or when it reports that it needs to, but its
		// children are always visited with the same flag.
		if (force || refreshRequired())
		{
			refreshPart();
		}
		for (IPart part : parts)
		{
			part.refresh(force);
		}
	}

	@Override
	public IPart getParent()
	{
		return parent;
	}

	@Override
	public <T extends Event> void addEventListener(Class<T> type,
			EventListener<T> listener)
	{
		if (eventListeners == null)
		{
			eventListeners = new HashMap<Class, List<EventListener>>();
		}
		List<EventListener> listeners = eventListeners.get(type);
		if (listeners == null)
		{
			listeners = new ArrayList<EventListener>();
			eventListeners.put(type, listeners);
		}
		listeners.add(listener);
	}

	@Override
	public void fireEvent(Event event)
	{
		// Listeners are looked up by the event's exact runtime class, so a listener registered for
		// a superclass is not called. The event is then passed on to the parent.
		LogUtil.log("[" + getId() + "] fire event " + event.getId(),
				LogLevel.DEBUG);
		List<EventListener> listeners = eventListeners == null ? null : eventListeners.get(event.getClass());
		for (EventListener listener : listeners == null ? new ArrayList<EventListener>() : listeners)
		{
			listener.handleEvent(event);
		}
		if (parent != null)
		{
			parent.fireEvent(event);
		}
	}

	@Override
	public void removeEventListener(String event, EventListener listener)
	{
		if (eventListeners == null)
		{
			return;
		}
		for (Map.Entry<Class, List<EventListener>> entry : eventListeners.entrySet())
		{
			if (entry.getKey().getName().equals(event) || entry.getKey().getSimpleName().equals(event))
			{
				entry.getValue().remove(listener);
			}
		}
	}

	@Override
	public void setContextValue(String key, Object value)
	{
		getContext().setValue(key, value);
	}

	@Override
	public Object getValue(String key)
	{
		return getContext().getValue(key);
	}

	@Override
	public IPart getPart(String id)
	{
		// Depth-first, pre-order search: this part is checked before its children, the first match
		// wins, and null means no part in the subtree has the id. getId must not return null here.
		if (getId().equals(id))
		{
			return this;
		}
		for (IPart part : parts)
		{
			IPart test = part.getPart(id);
			if (test != null)
			{
				return test;
			}
		}
		return null;
	}

	@Override
	public IPart findPart(String id)
	{
		// Searches the whole tree from the root, so the part must be attached under an app.
		return getApp().getPart(id);
	}

}
