/*
 * A no-argument action with no result that may throw any exception.
 */
package net.prirorix.ibee.util.exec;

@FunctionalInterface
public interface IRunnableWithException {
	void run() throws Exception;
}
