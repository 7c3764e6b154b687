/*
 * Single predicate deciding whether one item is accepted.
 */
package net.prirorix.ibee.util.misc;

public interface IFilter<T> {
	public boolean accept(T item);
}
