/*
 * A no-argument function that returns a T and may throw any exception.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IFunctionWithException<T> {
	T run() throws Exception;
}
