/*
 * Lets an object be handed an Eclipse IProgressMonitor to report its progress into, and hand it
 * back.
 */
package net.prirorix.ibee.core.monitor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Interface for objects that support the use of an <code>IProgressMonitor</code>
 */
public interface IMonitorable {

	public void setMonitor(IProgressMonitor monitor);

	public IProgressMonitor getMonitor();

}
