/*
 * Fans every progress-monitor call out to a list of registered monitors, so one task can drive
 * several monitors at once. append and remove change the list under the object lock. Each
 * forwarding method loops over a copy taken by getMonitorList, so monitors can be added or removed
 * from other threads while a loop runs.
 */
package net.prirorix.ibee.core.io;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class MonitorDispatcher implements IProgressMonitor {

	private List<IProgressMonitor> monitorList = new ArrayList<IProgressMonitor>();
	
	synchronized public MonitorDispatcher append(IProgressMonitor pm) {
		// A null monitor is ignored, while the same monitor appended twice receives every call
		// twice.
		if (pm == null) {
			return this;
		}
		monitorList.add(pm);
		return this;
	}
	
	synchronized public MonitorDispatcher remove(IProgressMonitor pm) {
		monitorList.remove(pm);
		return this;
	}
	
	@Override
	public void beginTask(String name, int totalWork) {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.beginTask(name, totalWork);
		}
	}

	@Override
	public void done() {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.done();
		}		
	}

	@Override
	public void internalWorked(double work) {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.internalWorked(work);
		}					
	}

	@Override
	public boolean isCanceled() {
		// Reports cancellation as soon as any single monitor is canceled, without asking the rest.
		for (IProgressMonitor pm : getMonitorList()) {
			if (pm.isCanceled()) {
				return true;
			}
		}					
		return false;
	}

	@Override
	public void setCanceled(boolean value) {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.setCanceled(value);
		}							
	}

	@Override
	public void setTaskName(String name) {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.setTaskName(name);
		}								
	}

	@Override
	public void subTask(String name) {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.subTask(name);
		}										
	}

	@Override
	public void worked(int work) {
		for (IProgressMonitor pm : getMonitorList()) {
			pm.worked(work);
		}											
	}
	
	synchronized private List<IProgressMonitor> getMonitorList() {
		return new ArrayList<IProgressMonitor>(monitorList);
	}

}
