/*
 * Redeclares the IProgressMonitor methods. DlgExecution.perform implements it anonymously to pass
 * task names and cancellation to the dialog.
 */
package net.prirorix.ibee.swt.core.dialog;

import org.eclipse.core.runtime.IProgressMonitor;

public interface IMonitor extends IProgressMonitor {

	public void worked(int work);
	
	public void subTask(String name);
	
	public void setTaskName(String name);
	
	void setCanceled(boolean value);
	
	boolean isCanceled();
	
	void internalWorked(double work);
	
	void done();
	
	void beginTask(java.lang.String name, int totalWork);
	
}
