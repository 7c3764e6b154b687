/*
 * Value-returning task that may throw IbeeException; confirm passes one to runInGui.
 */
package net.prirorix.ibee.swt.core.dialog;

import net.prirorix.ibee.core.exception.IbeeException;

public interface ICallable<T> {
	public T call() throws IbeeException;
}
