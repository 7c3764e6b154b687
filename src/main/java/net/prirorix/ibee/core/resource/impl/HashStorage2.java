/*
 * Keeps sets of values under a pair of keys as a map of maps of hash sets. add creates the inner
 * map and set on first use; remove deletes only the value, so emptied sets and maps stay and their
 * keys still appear in getKeys1.
 */
package net.prirorix.ibee.core.resource.impl;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HashStorage2<U,V,T> {

	Map<U, Map<V,Set<T>>> content = new HashMap<U, Map<V,Set<T>>>(); 
	
	public HashStorage2() {
		super();
	}

	public Set<T> getElements(U key1, V key2) {
		Set<T> res = null;
		if (this.content.containsKey(key1)) {
			// Hands back the stored set itself, so changes made by a caller reach the storage;
			// when nothing is stored, the immutable empty set is returned.
			res = this.content.get(key1).get(key2);
		}
		if (res == null) {
			res = Collections.emptySet();
		}
		return res;
	}
	
	public T getFirst(U key1, V key2) {
		Set<T> res = null;
		if (this.content.containsKey(key1)) {
			res = this.content.get(key1).get(key2);
		}
		// sets emptied by remove() are kept, so check for elements too
		if (res != null && !res.isEmpty()) {
			return res.iterator().next();
		}
		return null;
	}
	
	public Set<U> getKeys1() {
		return this.content.keySet();
	}
	
	public Set<T> getElements(U key1) {
		// Merges every set under key1 into a fresh set, so {x} and {x,y} give {x,y}.
		Set<T> set = new HashSet<T>();
		if (this.content.containsKey(key1)) {
			for (V nextSet : this.content.get(key1).keySet()) {
				set.addAll(this.content.get(key1).get(nextSet));
			}
			return set;
		}
		return set;
	}

	public void add(U key1, V key2, T value) {
		Map<V, Set<T>> map = this.content.get(key1);
		if (map == null) {
			map = new HashMap<V, Set<T>>();
			this.content.put(key1, map);
		}
		Set<T> set = map.get(key2);
		if (set == null) {
			set = new HashSet<T>();
			map.put(key2, set);
		}
		set.add(value);
	}
	
	public void remove(U key1, V key2, T value) {
		Map<V, Set<T>> map = this.content.get(key1);
		if (map == null) {
			return;
		}
		Set<T> set = map.get(key2);
		if (set == null) {
			return;
		}
		set.remove(value);
	}
	
}
