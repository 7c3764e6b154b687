/*
 * Void task given a progress monitor; DlgExecution.execute runs it on a background thread.
 */
package net.prirorix.ibee.swt.core.dialog;

import net.prirorix.ibee.core.exception.IbeeException;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IRunnableWithProgress {
	public void run(IProgressMonitor m) throws IbeeException;
}
