/*
 * A three-argument action on U, V and W with no result that may throw.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IRunnableWithException3<U, V, W> {
	void run(U u, V v, W w) throws Exception;
}
