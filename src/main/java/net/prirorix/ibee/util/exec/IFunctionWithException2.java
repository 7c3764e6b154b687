/*
 * A two-argument function from U and V to T that may throw.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IFunctionWithException2<T, U, V> {
	T run(U u, V v) throws Exception;
}
