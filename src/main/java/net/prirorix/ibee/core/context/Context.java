/*
 * A keyed value store that falls back to an optional parent for missing keys and notifies per-key
 * listeners when a value is replaced. setValue skips notification when nothing changed, getValue
 * climbs the parent chain, and the typed getters filter the result by class.
 */
package net.prirorix.ibee.core.context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Context implements IContext {

	private Map<String, Object> values = new HashMap<>();
	private IContext parent;
	private String name;
	private Map<String, List<IContextChangedListener>> listener = new HashMap<>();
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public <K, V extends K> void setValue(Class<K> clazz, V value) {
		setValue(clazz.getName(), value);
	}

	@Override
	public <T> void setValue(String key, T value) {
		T oldValue = (T) values.get(key);
		if(oldValue == null && value == null) {
			return;
		}		
		// Strings count as unchanged when they are equal by content, and any other value only when
		// it is the same object, so two distinct Integer objects that both hold 1000 still fire
		// listeners.
		if(oldValue != null && value != null) {
			if(value instanceof String && oldValue instanceof String) {
				String v1 = (String) oldValue;
				String v2 = (String) value;
				if(v1.equals(v2)) {
					return;
				}
			} else if(oldValue == value) {
				return;
			}
		}
		values.put(key, value);
		List<IContextChangedListener> list = listener.get(key);
		if(list != null) {
			for(IContextChangedListener<T> l : list) {
				l.contextChanged(new ContextValueChangedEvent<T>(key, oldValue, value));
			}
		}
	}

	@Override
	public void setParent(IContext parent) {
		this.parent = parent;
	}

	@Override
	public <T> T getValue(Class<T> clazz) {
		// Class-keyed values are stored under the class's full name, which is the same key that
		// setValue(Class, V) writes.
		return getValue(clazz.getName(), clazz);
	}
	
	@Override
	public <T> T getValue(String key) {
		T obj = (T) values.get(key);
		// Only a null local value defers to the parent, so a child cannot hide a parent's value by
		// setting its own value to null.
		if(obj == null && parent != null) {
			return parent.getValue(key);
		}		
		return obj;
	}

	@Override
	public <T> void addListener(String key, IContextChangedListener<T> l) {
		List<IContextChangedListener> list = listener.get(key);
		if(list == null) {
			list = new ArrayList<>();
			listener.put(key, list);
		}
		list.add(l);
	}	
	
	public <T> void removeListener(IContextChangedListener<T> l) {
		for(String key : new ArrayList<String>(listener.keySet())) {
			List<IContextChangedListener> list = listener.get(key);
			if(list != null) {
				list.remove(l);
			}
		}
	}
	
	@Override
	public <T> T getValue(String key, Class<T> clazz) {
		Object obj = getValue(key);
		if(obj == null) {
			return null;
		}
		// isAssignableFrom accepts subclasses, so asking for Number returns a stored Integer,
		// while a type mismatch yields null.
		if(clazz.isAssignableFrom(obj.getClass())) {
			return (T) obj;
		}
		return null;
	}

}
