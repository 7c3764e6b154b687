/*
 * Void task that may throw IbeeException; SwtConfirmationDlg passes these to runInGui.
 */
package net.prirorix.ibee.swt.core.dialog;

import net.prirorix.ibee.core.exception.IbeeException;

public interface IRunnable {
	public void run() throws IbeeException;
}
