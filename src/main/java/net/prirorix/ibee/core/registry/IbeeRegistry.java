/*
 * Keeps a map of arbitrary objects under string keys, given either directly or built from a class.
 * getInstance creates one shared instance on its first call, but the public constructor also
 * allows separate registries.
 */
package net.prirorix.ibee.core.registry;

import java.util.HashMap;
import java.util.Map;

public class IbeeRegistry {

	private Map<String,Object> values;
	private static IbeeRegistry instance;
	
	public static IbeeRegistry getInstance() {
		if (instance == null) {
			instance = new IbeeRegistry();
		}
		
		return instance;
	}
	
	public IbeeRegistry() {
		values = new HashMap<>();
	}
	
	public Object getValue(String key) {
		return this.values.get(key);
	}
	
	public void setValue(String key, Object value) {
		this.values.put(key, value);
	}
	
	public void register(Class clazz,Object value) {
		// The key is the package name, a dot and the simple name, so a nested class Outer.Inner in
		// package p is stored under "p.Inner".
		String key = clazz.getPackage().getName()+"."+clazz.getSimpleName();
		setValue(key,value);
	}
	
	public Object getValue(Class clazz) {
		String key = clazz.getPackage().getName()+"."+clazz.getSimpleName();
		return getValue(key);
	}
	
}
