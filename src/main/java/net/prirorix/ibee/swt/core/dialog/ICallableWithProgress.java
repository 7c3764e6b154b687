/*
 * Value-returning task that receives a progress monitor and declares no checked exceptions.
 */
package net.prirorix.ibee.swt.core.dialog;

import org.eclipse.core.runtime.IProgressMonitor;

public interface ICallableWithProgress<T> {

	public T call(IProgressMonitor progressMonitor);
	
}
