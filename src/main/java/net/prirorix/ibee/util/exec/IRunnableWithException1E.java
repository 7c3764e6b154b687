/*
 * A one-argument action on T whose checked exceptions are limited to type E.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IRunnableWithException1E<T, E extends Exception> {
	void run(T t) throws E;
}
