/*
 * Records the task name, subtask name and fraction done at chosen nesting depths for each calling
 * thread, and passes them to a Listener with the depth and a thread number. Each beginTask raises
 * the calling thread's depth counter and done lowers it. Only depths listed at construction are
 * tracked, and the outermost task is depth 1. Progress lives in per-thread LevelProgress records found through
 * getLevelProgress. When a nested tracked task ends, done replays the stored state of the
 * enclosing tracked depth so the listener shows it again.
 */
package net.prirorix.ibee.core.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An IProgressMonitor that reports task name, sub task name and progress of
 * the task levels specified in the constructor to a listener. The progress is
 * kept separately for each calling thread.
 */
public class ThreadedTopLevelMonitor implements IProgressMonitor {

	
	public static interface Listener {

		/**
		 * 
		 * @param taskName
		 * @param level The depth position of the parallel monitor
		 * @param threadNr the nr of the thread where the task is called
		 */
		public void setTaskName(String taskName, int level, int threadNr);
		/**
		 * 
		 * @param subTaskName
		 * @param level The depth position of the parallel monitor
		 * @param threadNr the nr of the thread where the task is called
		 */
		public void setSubTaskName(String subTaskName, int level, int threadNr);
		/**
		 * This progress is from 0 to 1 (unlike the values passed to the methods
		 * of IProgressMonitor)
		 * @param progress
		 * @param level The depth position of the parallel monitor
		 * @param threadNr the nr of the thread where the task is called
		 */
		public void setProgress(double progress, int level, int threadNr);

	}

	/**
	 * Gives each thread a number, starting at 1 in order of its first call; entries are never
	 * removed.
	 */
	private Map<Thread, Integer> threadMap = new HashMap<Thread, Integer>();
	/**
	 * One counter for each thread, like the progress records.
	 */
	private ThreadLocal<Integer> currentLevel;
	/**
	 * Holds the progress values per thread and level
	 */
	private Map<Integer, Map<Integer, LevelProgress> > progresses;

	private boolean isCancelled;
	private List<Integer> topLevels;

	private Listener listener;
	/**
	 * Last number handed out by getCurrentThreadNr.
	 */
	private int threadCnt;
	
	public void setProgressListener(Listener listener) {
		this.listener = listener;
	}

	public ThreadedTopLevelMonitor(int... topLevels) {
		this.topLevels = new ArrayList<Integer>();
		threadCnt = 0;
		for (int level : topLevels) {
			this.topLevels.add(level);
		}
		this.currentLevel = ThreadLocal.withInitial(() -> 0);
		this.progresses = new HashMap<Integer, Map<Integer, LevelProgress> >();
		this.isCancelled = false;
	}

	private synchronized int getCurrentThreadNr() {
		Thread currThread = Thread.currentThread();
		Integer threadNr = this.threadMap.get(currThread);
		if (threadNr == null) {
			threadCnt++;
			threadNr = threadCnt;
			this.threadMap.put(currThread, threadNr);
		}
		return threadNr;
	}
	
	/**
	 * With create false this only reads, returning null when the thread or depth has no record
	 * yet. With create true it makes any missing map and a record with empty names.
	 */
	private synchronized LevelProgress getLevelProgress(int level, boolean create) {
		int threadNr = getCurrentThreadNr();
		Map<Integer, LevelProgress> threadProgress = this.progresses.get(threadNr);
		if ((threadProgress == null) && create) {
			threadProgress = new HashMap<Integer, ThreadedTopLevelMonitor.LevelProgress>();
			this.progresses.put(threadNr, threadProgress);
		}
		if (threadProgress == null) {
			return null;
		}
		LevelProgress lp = threadProgress.get(level);
		if (lp == null && create) {
			lp = new LevelProgress();
			lp.subTaskName = "";
			lp.taskName = "";
			threadProgress.put(level, lp);
		}
		return lp;
	}

	@Override
	public void beginTask(String name, int totalWork) {
		// Starting a tracked task tells the listener nothing; the name first reaches it through
		// setTaskName or a later replay.
		this.currentLevel.set(this.currentLevel.get() + 1);
		if (this.topLevels.contains(this.currentLevel.get())) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel.get(),true);
			lp.totalWork = totalWork;
			lp.progress10000 = 0;
			lp.currentWork = 0;
			lp.taskName = name;
			lp.subTaskName = "";
		}
	}

	private void restoreLevel(int level) {
		int threadNr = getCurrentThreadNr();
		LevelProgress lp = this.getLevelProgress(level, false);
		if (lp != null && this.listener != null) {
			this.listener.setTaskName(lp.taskName, level, threadNr);
			this.listener.setSubTaskName(lp.subTaskName, level, threadNr);
			this.listener.setProgress(lp.progress10000/10000.0, level, threadNr);
		}
	}
	
	@Override
	public void done() {
		this.currentLevel.set(this.currentLevel.get() - 1);
		// Example: with depths 1 and 2 tracked, ending a depth-2 task returns to depth 1 and
		// re-sends depth 1's names and progress for this thread.
		if (this.topLevels.contains(this.currentLevel.get()) && (this.topLevels.size()>1)) {
			restoreLevel(this.currentLevel.get());
		}
	}

	/**
	 * Fractional work is ignored, and only worked changes progress.
	 */
	@Override
	public void internalWorked(double work) {
		
	}

	@Override
	public boolean isCanceled() {
		return this.isCancelled;
	}

	@Override
	public void setCanceled(boolean value) {
		this.isCancelled = value;
	}

	@Override
	public void setTaskName(String name) {
		// Renaming also clears the stored subtask name, though only the new task name is sent.
		if (this.topLevels.contains(this.currentLevel.get())) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel.get(), true);
			lp.taskName = name;
			lp.subTaskName = "";
			if (this.listener != null) {
				int threadNr = getCurrentThreadNr();
				this.listener.setTaskName(lp.taskName,this.currentLevel.get(), threadNr);
			}
		}
	}

	@Override
	public void subTask(String name) {
		if (this.topLevels.contains(this.currentLevel.get())) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel.get(), true);
			lp.subTaskName = name;
			if (this.listener != null) {
				int threadNr = getCurrentThreadNr();
				this.listener.setSubTaskName(name,this.currentLevel.get(), threadNr);
			}
		}
	}

	@Override
	public void worked(int work) {
		if (this.topLevels.contains(this.currentLevel.get())) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel.get(), true);
			lp.currentWork += work;
			// Progress is kept in truncated ten-thousandths: 1 of 300 units gives 33, reported as
			// 0.0033. The listener is called only when this integer changes, and the value sent is
			// clamped to 0..1.
			double exactProgress10000 = ((double) lp.currentWork)/ lp.totalWork*10000;
			int intProgress10000 = (int) exactProgress10000;
			if (intProgress10000 != lp.progress10000) {
				lp.progress10000 = intProgress10000;
				if (this.listener != null) {
					double progress = (lp.progress10000/10000.0);
					if (progress > 1) {
						progress = 1.0;
					}
					if (progress < 0) {
						progress=0.0;
					}
					this.listener.setProgress(progress, this.currentLevel.get(), getCurrentThreadNr());
				}
			}
		}
	}

	/**
	 * Holds the state of one tracked depth for one thread; the enclosing monitor reads and writes
	 * its private fields directly.
	 */
	public class LevelProgress {
		private int currentWork;
		private int totalWork;
		// share of the worked amount in the total work, scaled by 10000
		// this is the number which gets presented to the listener
		private int progress10000;
		private String taskName;
		private String subTaskName;
	}
}
