/*
 * Value-returning task whose call declares no checked exceptions.
 */
package net.prirorix.ibee.swt.core.dialog;

public interface ICallableWithoutError<T> {
	public T call();
}
