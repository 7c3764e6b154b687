/*
 * Callback contract notified with a ModificationEvent that carries the changed item.
 */
package net.prirorix.ibee.core.app;

public interface IModificationListener<T>
{
	public void modified(ModificationEvent<T> e);
}
