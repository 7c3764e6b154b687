/*
 * Void task whose run declares no checked exceptions.
 */
package net.prirorix.ibee.swt.core.dialog;

public interface IRunnableWithoutError {
	public void run();
}
