/*
 * Callback contract for handling events of one type, given as T.
 */
package net.prirorix.ibee.core.app;

public interface IEventHandler<T extends IEvent>
{
	public void handleEvent(T event);
}
