/*
 * Contract for a node in a tree of parts rooted at an IApp. Children can be added, removed and
 * found by id. Each node also offers a context of named values, refreshing, and event listeners
 * keyed by event type.
 */
package net.prirorix.ibee.core.app;

import java.util.List;

import net.prirorix.ibee.core.context.IContext;

public interface IPart
{
	public List<IPart> getParts();

	public void addPart(IPart d);

	public void removePart(IPart d);

	public IContext getContext();

	public IApp getApp();

	public IPart getParent();

	public void refresh(boolean force);

	public void refresh();

	public String getId();

	public void fireEvent(Event event);

	public <T extends Event> void addEventListener(Class<T> type,
			EventListener<T> edl);

	public void removeEventListener(String type, EventListener edl);

	public void setContextValue(String name, Object value);

	public Object getValue(String name);

	public IPart getPart(String id);

	public IPart findPart(String id);
}
