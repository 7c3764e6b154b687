/*
 * A two-argument action on U and V with no result that may throw.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IRunnableWithException2<U, V> {
	void run(U u, V v) throws Exception;
}
