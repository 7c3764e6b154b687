/*
 * Runs several consecutive tasks on one wrapped monitor, giving each task a share of the total in
 * proportion to its declared weight. All tasks must be declared before the first beginTask. Each
 * beginTask restarts the wrapped monitor with the summed weight and advances it by the weights of
 * the tasks already finished. The wrapped done is forwarded only after the last declared task.
 */
package net.prirorix.ibee.core.io;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

public class MultiTaskProgressMonitor implements IProgressMonitor {
	
	List<Integer> weights = new ArrayList<Integer>();
	IProgressMonitor wrapped;
	/**
	 * Starts at -1 so the first beginTask makes it 0.
	 */
	int currentTaskNr = -1;
	int currentWorked;
	double currentTotal;
	double currentProgress;
	
	public MultiTaskProgressMonitor(IProgressMonitor wrapped) {
		super();
		this.wrapped = wrapped;
	}

	/**
	 * Declare the task with given importance weight.
	 */
	public void declareTask(int weight) {
		weights.add(weight);
	}

	public int getTaskCount() {
		return weights.size();
	}

	int getStartingWeight() {
		int sum = 0;
		for (int i = 0; i < currentTaskNr; i++) {
			sum += weights.get(i);
		}
		return sum;
	}

	int getTotalWeight() {
		int sum = 0;
		for (int w : weights) {
			sum += w;
		}
		return sum;
	}
	
	public void beginTask(String name, int totalWork) {
		currentTotal = totalWork;
		currentProgress = 0;
		currentWorked = 0;
		currentTaskNr++;
		wrapped.beginTask(String.format("%s (%d/%d)", name, currentTaskNr+1, getTaskCount()), getTotalWeight());
		wrapped.worked(getStartingWeight());
	}

	public void done() {
		if (currentTaskNr == getTaskCount() - 1) {
			wrapped.done();
		}
	}

	public void internalWorked(double work) {
	}
	
	public boolean isCanceled() {
		return wrapped.isCanceled();
	}

	public void setCanceled(boolean value) {
		wrapped.setCanceled(value);
	}

	public void setTaskName(String name) {
		wrapped.setTaskName(name);
	}

	public void subTask(String name) {
		wrapped.subTask(name);
	}

	public void worked(int work) {
		// Each call adds the passed work to the current task. For weights
		// [2,3] and a first task with totalWork 4, two calls of worked(1) give 2/4*2 = 1.0, so a delta of 1 is
		// sent.
		currentWorked += work;
		double newProgress = getStartingWeight() / getTotalWeight() + (currentTotal > 0 ? ((double) currentWorked)/currentTotal : 0) * weights.get(currentTaskNr);
		// The fractional part is dropped here but is not lost: currentProgress grows only by whole
		// deltas, so the remainder shows up in the next delta.
		int delta = (int) (newProgress - currentProgress);
		currentProgress += delta;		
		wrapped.worked(delta);
	}
	


}
