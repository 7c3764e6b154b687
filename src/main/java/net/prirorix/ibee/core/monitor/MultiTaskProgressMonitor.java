/*
 * Turns a run of several tasks, each counting its own work units, into one continuous bar on a
 * wrapped monitor. Weights are declared first, through init or declareTask. Every outermost
 * beginTask then moves to the next task and restarts the wrapped monitor with the sum of all
 * weights as its total. worked converts the current task's share into weight units on top of the
 * earlier tasks' weights. Nested tasks and all other calls pass straight through.
 */
package net.prirorix.ibee.core.monitor;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.able.IResetAble;
import net.prirorix.ibee.core.log.LogUtil;

import org.eclipse.core.runtime.IProgressMonitor;

public class MultiTaskProgressMonitor implements IProgressMonitor, IMultiTaskMonitor, IResetAble {

	private List<Integer> weights = new ArrayList<Integer>();
	private IProgressMonitor wrapped;
	/**
	 * Starts at -1, so the first outermost beginTask makes it 0.
	 */
	private int currentTaskNr;

	private int currentWorked;
	private int currentTotal;
	
	private int lastCommunicatedProgress;
	private int currentTaskDepth = 0;

	private String currentTaskName;
	
	public MultiTaskProgressMonitor(IProgressMonitor wrapped) {
		this.currentTaskNr = -1;
		this.wrapped = wrapped;
	}

	public void init(int[] taskWeights) {
		for (int weight : taskWeights) {
			declareTask(weight);
		}
	}

	public void declareTask(int weight) {
		this.weights.add(weight);
	}

	public int getTaskCount() {
		return weights.size();
	}

	int getStartingWeight() {
		int sum = 0;
		for (int i = 0; i < currentTaskNr && i < weights.size(); i++) {
			sum += weights.get(i);
		}
		return sum;
	}

	/**
	 * A task beyond the declared weights is logged and counts as weight 0, so it does not move the
	 * bar.
	 */
	int getWeight(int taskNr) {
		int weight = 0;
		if (taskNr < weights.size()) {
			weight = weights.get(taskNr);
		} else {
			LogUtil.error(String.format("no weight defined for task %d (%s)", taskNr, this.currentTaskName));
		}
		return weight;
	}

	int getTotalWeight() {
		int sum = 0;
		for (int w : weights) {
			sum += w;
		}
		return sum;
	}

	@Override
	public void beginTask(String name, int totalWork) {
		currentTaskDepth++;
		// Only depth 1 maps to a weighted task, and with no declared weights every call is
		// forwarded unchanged.
		if ((currentTaskDepth == 1) && (getTaskCount() > 0 )) {
			currentTaskNr++;
			currentTotal = totalWork;
			lastCommunicatedProgress = 0;
			currentWorked = 0;
			currentTaskName = name;
			String post = "";
			if (getTaskCount() > 1) {
				post = String.format(" (%d/%d)", currentTaskNr + 1, getTaskCount());
			}
			wrapped.beginTask(String.format("%s%s", name, post), getTotalWeight());
			// The wrapped monitor was just restarted, so the earlier tasks' weights are sent again
			// at once; with weights 2 and 3, the second task opens at 2 of 5.
			lastCommunicatedProgress = getStartingWeight();
			wrapped.worked(lastCommunicatedProgress);
		} else {
			wrapped.beginTask(name, totalWork);
		}
	}

	@Override
	public void done() {
		wrapped.done();
		currentTaskDepth--;
	}

	@Override
	public void internalWorked(double work) {
		wrapped.internalWorked(work);
	}

	@Override
	public boolean isCanceled() {
		return wrapped.isCanceled();
	}

	@Override
	public void setCanceled(boolean value) {
		wrapped.setCanceled(value);
	}

	@Override
	public void setTaskName(String name) {
		wrapped.setTaskName(name);
	}

	@Override
	/**
	 * Just sets name of subtask
	 */
	public void subTask(String name) {
		wrapped.subTask(name);
	}

	@Override
	public void worked(int work) {
		if ( (currentTaskDepth == 1) && ( getTaskCount() > 0 )) {
			this.currentWorked += work;
			// Example: with weights 2 and 3, a second task of total 10 after 4 units gives 2 +
			// 4/10*3 = 3.2, truncated to 3, so only the difference of 1 is sent on top of the 2
			// already reported.
			double totalWorked = (int) (getStartingWeight() + (this.currentTotal > 0 ? (double) this.currentWorked / this.currentTotal : 0) * getWeight(this.currentTaskNr));
			int totalWorkedInt = (int)totalWorked;
			if (totalWorkedInt != this.lastCommunicatedProgress) {
				wrapped.worked(totalWorkedInt-this.lastCommunicatedProgress);
				this.lastCommunicatedProgress = totalWorkedInt;
			}
		} else {
			wrapped.worked(work);
		}
	}

	@Override
	public void reset() {
		this.weights.clear();
		this.currentTaskNr = -1;
		this.currentWorked = 0;
		this.currentTotal = 0;
		this.lastCommunicatedProgress = 0;
		this.currentTaskDepth = 0;
		this.currentTaskName = null;
		if (this.wrapped instanceof IResetAble) {
			((IResetAble)this.wrapped).reset();
		}
	}

}
