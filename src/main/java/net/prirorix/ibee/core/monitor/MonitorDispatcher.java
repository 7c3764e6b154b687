/*
 * Fans every progress call out to a list of monitors, so one running job can drive several
 * displays at once. Monitors are added and removed with the chainable append and remove, which
 * hold the object's lock. Each forwarding method walks a fresh copy of the list taken under that
 * lock. Cancellation is shared: setting it reaches every monitor, and any one canceled monitor
 * makes the dispatcher report canceled.
 */
package net.prirorix.ibee.core.monitor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class MonitorDispatcher implements IProgressMonitor {

	private List<IProgressMonitor> monitorList;

	public MonitorDispatcher() {
		this.monitorList = new ArrayList<IProgressMonitor>();
	}

	/**
	 * A null monitor is ignored, while a monitor appended twice receives every call twice.
	 */
	public synchronized MonitorDispatcher append(IProgressMonitor monitor) {
		if (monitor == null) {
			return this;
		}
		this.monitorList.add(monitor);
		return this;
	}

	public synchronized MonitorDispatcher remove(IProgressMonitor monitor) {
		this.monitorList.remove(monitor);
		return this;
	}
	
	@Override
	public void beginTask(String name, int totalWork) {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.beginTask(name, totalWork);
		}

	}

	@Override
	public void done() {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.done();
		}
	}

	@Override
	public void internalWorked(double work) {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.internalWorked(work);
		}
	}

	/**
	 * Stops at the first canceled monitor and returns false when the list is empty.
	 */
	@Override
	public boolean isCanceled() {
		for (IProgressMonitor monitor : getMonitorList()) {
			if (monitor.isCanceled()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setCanceled(boolean value) {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.setCanceled(value);
		}

	}

	@Override
	public void setTaskName(String name) {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.setTaskName(name);
		}
	}

	@Override
	public void subTask(String name) {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.subTask(name);
		}
	}

	@Override
	public void worked(int work) {
		for (IProgressMonitor monitor : getMonitorList()) {
			monitor.worked(work);
		}

	}

	// copy, so that dispatching happens outside of the lock
	private synchronized List<IProgressMonitor> getMonitorList() {
		return new ArrayList<IProgressMonitor>(monitorList);
	}
}
