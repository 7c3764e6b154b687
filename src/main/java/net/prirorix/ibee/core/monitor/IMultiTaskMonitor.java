/*
 * Progress monitor extended with init, which takes one relative weight for each task it will run.
 */
package net.prirorix.ibee.core.monitor;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Progress monitor that splits its progress over several weighted tasks
 */
public interface IMultiTaskMonitor extends IProgressMonitor  {

	public void init(int[] taskWeights);
	
}
