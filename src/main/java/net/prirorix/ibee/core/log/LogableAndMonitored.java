/*
 * Base of long-running workers that log (see ALogable) and report progress to an optional
 * IProgressMonitor; interruptIfCancelled throws ManualInteruptionException once the monitor is
 * cancelled.
 */
package net.prirorix.ibee.core.log;

import org.eclipse.core.runtime.IProgressMonitor;

import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.monitor.IMonitorable;

public abstract class LogableAndMonitored extends ALogable implements IMonitorable {

	private IProgressMonitor monitor;

	@Override
	public void setMonitor(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	@Override
	public IProgressMonitor getMonitor() {
		return monitor;
	}

	public void beginWork(String name, int totalWork) {
		if (monitor != null) {
			monitor.beginTask(name, totalWork);
		}
	}

	public void worked(int work) {
		if (monitor != null) {
			monitor.worked(work);
		}
	}

	public void done() {
		if (monitor != null) {
			monitor.done();
		}
	}

	public void interruptIfCancelled() {
		if (monitor != null && monitor.isCanceled()) {
			throw new ManualInteruptionException("cancelled");
		}
	}

}
