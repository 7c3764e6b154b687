/*
 * Callback that Context.setValue runs for each change to a watched key.
 */
package net.prirorix.ibee.core.context;

public interface IContextChangedListener<T> {
	public void contextChanged(ContextValueChangedEvent<T> evt);
}
