/*
 * A one-argument action on U with no result that may throw any exception.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IRunnableWithException1<U> {
	void run(U u) throws Exception;
}
