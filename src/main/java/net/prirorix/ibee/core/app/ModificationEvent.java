/*
 * Event that carries the modified item, readable through the public field or the getter.
 */
package net.prirorix.ibee.core.app;

public class ModificationEvent<T> extends Event
{
	public T item;

	public ModificationEvent(T item)
	{
		super();
		this.item = item;
	}

	public T getItem()
	{
		return item;
	}

}
