/*
 * A four-argument function from U, V, W and X to T that may throw.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IFunctionWithException4<T, U, V, W, X> {
	T run(U u, V v, W w, X x) throws Exception;
}
