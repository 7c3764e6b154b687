/*
 * A one-argument function from U to T that may throw any exception.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IFunctionWithException1<T, U> {
	T run(U u) throws Exception;
}
