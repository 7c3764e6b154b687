/*
 * A three-argument function from U, V and W to T that may throw.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IFunctionWithException3<T, U, V, W> {
	T run(U u, V v, W w) throws Exception;
}
