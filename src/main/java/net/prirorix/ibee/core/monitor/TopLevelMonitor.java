/*
 * Keeps the task name, subtask name and fraction done for nesting depths chosen at construction,
 * and reports them to a Listener by depth, all without regard to threads. beginTask and done move
 * a depth counter, with the outermost task at depth 1, and calls at untracked depths are dropped.
 * Each tracked depth has one LevelProgress record, which is reused and overwritten when a new task
 * starts there. After a nested tracked task ends, the enclosing tracked depth's stored state is
 * sent again.
 */
package net.prirorix.ibee.core.monitor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.able.IResetAble;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * An IProgressMonitor that reports task name, sub task name and progress of
 * the task levels specified in the constructor to a listener.
 */
public class TopLevelMonitor implements IProgressMonitor, IResetAble {

	public static interface Listener {

		public void setTaskName(String taskName, int level);
		public void setSubTaskName(String subTaskName, int level);
		/**
		 * This progress is from 0 to 1 (unlike the values passed to the methods
		 * of IProgressMonitor)
		 * @param progress
		 * @param level
		 */
		public void setProgress(double progress, int level);

	}

	private int currentLevel;
	/**
	 * Holds the progress values per level
	 */
	private Map<Integer, LevelProgress> progresses;

	private boolean isCancelled;
	private List<Integer> topLevels;

	private Listener listener;

	
	public void setProgressListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * The given list is copied, so later changes to it do not alter which depths are tracked.
	 */
	public TopLevelMonitor(List<Integer> topLevels) {
		this.topLevels = new ArrayList<Integer>();
		this.topLevels.addAll(topLevels);
		this.currentLevel = 0;
		this.progresses = new HashMap<Integer, TopLevelMonitor.LevelProgress>();
		this.isCancelled = false;
	}
	
	public TopLevelMonitor(int... topLevels) {
		this.topLevels = new ArrayList<Integer>();
		for (int level : topLevels) {
			this.topLevels.add(level);
		}
		this.currentLevel = 0;
		this.progresses = new HashMap<Integer, TopLevelMonitor.LevelProgress>();
		this.isCancelled = false;
	}

	/**
	 * Returns null for an unseen depth when create is false; restoreLevel relies on this to skip
	 * depths that never started.
	 */
	private LevelProgress getLevelProgress(int level,
			boolean create) {
		LevelProgress lp = this.progresses.get(level);
		if (lp == null && create) {
			lp = new LevelProgress();
			lp.subTaskName = "";
			lp.taskName = "";
			this.progresses.put(level, lp);
		}
		return lp;
	}

	@Override
	public void beginTask(String name, int totalWork) {
		this.currentLevel++;
		if (this.topLevels.contains(this.currentLevel)) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel,true);
			lp.totalWork = totalWork;
			lp.progress10000 = 0;
			lp.currentWork = 0;
			lp.taskName = name;
			lp.subTaskName = "";
			// A newly started tracked task is announced by name at once. Its progress is first
			// reported on the first worked call that changes it.
			if (this.listener != null) {
				this.listener.setTaskName(name,this.currentLevel);
			}
		}
	}

	private void restoreLevel(int level) {
		LevelProgress lp = this.getLevelProgress(level, false);
		if (lp != null && this.listener != null) {
			this.listener.setTaskName(lp.taskName, level);
			this.listener.setSubTaskName(lp.subTaskName, level);
			this.listener.setProgress(lp.progress10000/10000.0, level);
		}
	}
	
	@Override
	public void done() {
		this.currentLevel--;
		// Example: with depths 1 and 2 tracked, ending the depth-2 task returns to depth 1 and
		// re-sends its name, subtask and progress.
		if (this.topLevels.contains(this.currentLevel) && (this.topLevels.size()>1)) {
			restoreLevel(this.currentLevel);
		}
	}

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
		if (this.topLevels.contains(this.currentLevel)) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel, true);
			lp.taskName = name;
			lp.subTaskName = "";
			if (this.listener != null) {
				this.listener.setTaskName(lp.taskName,this.currentLevel);
			}
		}
	}

	@Override
	public void subTask(String name) {
		if (this.topLevels.contains(this.currentLevel)) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel, true);
			lp.subTaskName = name;
			if (this.listener != null) {
				this.listener.setSubTaskName(name,this.currentLevel);
			}
		}
	}

	@Override
	public void worked(int work) {
		// Zero work returns before any lookup, so it never creates a record.
		if (work == 0) {
			return;
		}
		if (this.topLevels.contains(this.currentLevel)) {
			LevelProgress lp = this.getLevelProgress(this.currentLevel, true);
			lp.currentWork += work;
			// Example: totalWork 200 with 3 units done gives 150 ten-thousandths, sent as 0.015.
			// Values outside 0..1, from overrun or negative work, are clamped before sending.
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
					this.listener.setProgress(progress, this.currentLevel);
				}
			}
		}
	}

	public class LevelProgress {
		private int currentWork;
		private int totalWork;
		// share of the worked amount in the total work, scaled by 10000
		// this is the number which gets presented to the listener
		private int progress10000;
		private String taskName;
		private String subTaskName;
	}

	/**
	 * Keeps the listener and tracked depths but forgets every record, the depth count and the
	 * cancel flag.
	 */
	@Override
	public void reset() {
		this.currentLevel = 0;
		this.progresses.clear();
		this.isCancelled = false;		
	}
}
