/*
 * A four-argument action on U, V, W and X with no result that may throw.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IRunnableWithException4<U, V, W, X> {
	void run(U u, V v, W w, X x) throws Exception;
}
