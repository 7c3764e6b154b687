/*
 * An ordered list of selected objects with typed views and in-place filtering.
 */
package net.prirorix.ibee.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

public class Selection<T> extends ArrayList<T> {

	private static final long serialVersionUID = 1L;

	public Selection() {
		super();
	}

	public Selection(Collection<? extends T> elements) {
		super(elements);
	}

	/**
	 * Returns a copy of the selected objects.
	 */
	public List<T> getElements() {
		return new ArrayList<>(this);
	}

	/**
	 * Returns the selected objects that are instances of the given class, in order.
	 */
	public <U> List<U> getElements(Class<U> clazz) {
		List<U> res = new ArrayList<>();
		for (T el : this) {
			if (clazz.isInstance(el)) {
				res.add(clazz.cast(el));
			}
		}
		return res;
	}

	/**
	 * Keeps only the objects the predicate accepts.
	 */
	public Selection<T> filter(Predicate<T> predicate) {
		removeIf(predicate.negate());
		return this;
	}

}
