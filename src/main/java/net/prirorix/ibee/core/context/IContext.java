/*
 * Contract for a named store of values keyed by string or by class, chained to a parent and
 * observable through per-key change listeners.
 */
package net.prirorix.ibee.core.context;

public interface IContext {

	public String getName();

	public void setName(String name);

	public <T> void setValue(String key, T value);

	public <T> T getValue(String key);

	public <T> T getValue(String key, Class<T> clazz);

	public void setParent(IContext parent);

	public <T> void addListener(String key, IContextChangedListener<T> l);

	public <K, V extends K> void setValue(Class<K> clazz, V value);

	public <T> T getValue(Class<T> clazz);
	
}
