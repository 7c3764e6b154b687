/*
 * Predicate deciding whether a pair of values is accepted together.
 */
package net.prirorix.ibee.util.misc;

public interface IFilter2<T, U> {
	public boolean accept(T first, U second);
}
