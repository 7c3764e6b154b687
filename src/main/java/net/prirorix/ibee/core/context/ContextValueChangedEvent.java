/*
 * Carries one value change from Context.setValue, namely the key plus its old and new values,
 * either of which may be null, under a fixed ID.
 */
package net.prirorix.ibee.core.context;

import net.prirorix.ibee.core.app.Event;

public class ContextValueChangedEvent<T> extends Event {
	public final static String ID = "CONTEXT_VALUE_CHANGED_EVENT";
	private T oldValue;
	private T newValue;
	private String key;
	
	public ContextValueChangedEvent(String key, T oldValue, T newValue) {
		super(ID);		
		this.key = key;
		this.newValue = newValue;
		this.oldValue = oldValue;
	}
	
	public String getKey() {
		return key;
	}
	
	public T getNewValue() {
		return newValue;
	}
	
	public T getOldValue() {
		return oldValue;
	}
}
