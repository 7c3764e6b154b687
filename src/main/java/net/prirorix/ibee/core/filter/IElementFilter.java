/*
 * Tells whether an element passes (true keeps it).
 */
package net.prirorix.ibee.core.filter;

@FunctionalInterface
public interface IElementFilter<T> {

	public boolean filter(T element);

}
