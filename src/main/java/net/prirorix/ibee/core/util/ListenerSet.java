/*
 * Listeners in the order added, each at most once; getListeners returns a copy so that listeners
 * may be added or removed while notifying.
 */
package net.prirorix.ibee.core.util;

import java.util.ArrayList;
import java.util.List;

public class ListenerSet<T> {

	private final List<T> listeners = new ArrayList<>();

	public synchronized void addListener(T listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void removeListener(T listener) {
		listeners.remove(listener);
	}

	public synchronized List<T> getListeners() {
		return new ArrayList<>(listeners);
	}

}
