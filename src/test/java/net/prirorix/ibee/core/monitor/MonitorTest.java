/*
 * Checks the progress monitors. TopLevelMonitor reports only selected nesting levels to a
 * listener. MultiTaskProgressMonitor maps several weighted tasks onto one wrapped monitor.
 * MonitorDispatcher fans calls out to several monitors and reports cancellation if any of them is
 * cancelled. ThreadedTopLevelMonitor tags its reports with a per-thread number. Counting is the
 * shared stub: it records task names and sums the work of the latest task.
 */
package net.prirorix.ibee.core.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.Test;

public class MonitorTest {

	/** Sums the work it receives and records each task. */
	static class Counting extends NullProgressMonitor {
		/**
		 * beginTask resets worked, so total and worked always describe the most recent task.
		 */
		int total, worked;
		List<String> tasks = new ArrayList<>();

		@Override
		public void beginTask(String name, int totalWork) {
			tasks.add(name);
			total = totalWork;
			worked = 0;
		}

		@Override
		public void worked(int work) {
			worked += work;
		}
	}

	@Test
	public void topLevelMonitorReportsTrackedLevels() {
		List<String> seen = new ArrayList<>();
		// Tracks levels 1 and 2 only. Trace: export 1/4 gives 0.25, and page 1/2 gives 0.5. The
		// level-3 "untracked" task reports nothing. Its done re-sends level 2's name, an empty
		// subtask and 0.5, and the next done does the same for level 1 with 0.25. The final
		// worked(3) makes 4/4, which is 1.0.
		TopLevelMonitor monitor = new TopLevelMonitor(1, 2);
		monitor.setProgressListener(new TopLevelMonitor.Listener() {
			public void setTaskName(String name, int level) {
				seen.add(level + ":" + name);
			}

			public void setSubTaskName(String name, int level) {
				seen.add(level + ":sub " + name);
			}

			public void setProgress(double progress, int level) {
				seen.add(level + ":" + progress);
			}
		});
		monitor.beginTask("export", 4);
		monitor.worked(1);
		monitor.beginTask("page", 2);
		monitor.worked(1);
		monitor.beginTask("untracked", 10);
		monitor.worked(5);
		monitor.done(); // back on level 2: its state is sent again
		monitor.done();
		monitor.worked(3);
		monitor.setCanceled(true);
		assertTrue(monitor.isCanceled());
		assertEquals(List.of("1:export", "1:0.25", "2:page", "2:0.5", "2:page", "2:sub ", "2:0.5", "1:export", "1:sub ", "1:0.25", "1:1.0"), seen);
		monitor.reset();
		assertFalse(monitor.isCanceled());
	}

	@Test
	public void multiTaskMonitorSpreadsTasksOverTheirWeights() {
		Counting wrapped = new Counting();
		MultiTaskProgressMonitor monitor = new MultiTaskProgressMonitor(wrapped);
		// The weights 2 and 3 give a wrapped total of 5. Finishing "read" reports 2. Then 4 of
		// write's 10 units give 2 + 0.4 × 3 = 3.2, which the wrapped monitor receives as 3. The
		// remaining 6 units give 5. Task names gain "(index/count)".
		monitor.init(new int[] { 2, 3 });
		monitor.beginTask("read", 10);
		monitor.worked(10);
		monitor.done();
		assertEquals(5, wrapped.total);
		assertEquals(2, wrapped.worked);
		monitor.beginTask("write", 10);
		monitor.worked(4); // 2 + 4/10 * 3 = 3.2
		assertEquals(3, wrapped.worked);
		monitor.worked(6);
		assertEquals(5, wrapped.worked);
		monitor.beginTask("nested", 7); // nested tasks pass through
		assertEquals(List.of("read (1/2)", "write (2/2)", "nested"), wrapped.tasks);
		monitor.setCanceled(true);
		assertTrue(wrapped.isCanceled());
	}

	@Test
	public void dispatcherFansOutAndSharesCancel() {
		Counting a = new Counting(), b = new Counting();
		// A null entry is accepted by append. The dispatcher counts as cancelled while any member
		// is. After b is removed, setCanceled(false) clears a, so the dispatcher is no longer
		// cancelled.
		MonitorDispatcher dispatcher = new MonitorDispatcher().append(a).append(b).append(null);
		dispatcher.beginTask("job", 8);
		dispatcher.worked(3);
		assertEquals(3, a.worked);
		assertEquals(8, b.total);
		assertFalse(dispatcher.isCanceled());
		b.setCanceled(true);
		assertTrue(dispatcher.isCanceled());
		dispatcher.remove(b).setCanceled(false);
		assertFalse(dispatcher.isCanceled());
	}

	@Test
	public void threadedMonitorNumbersThreads() throws Exception {
		List<String> seen = new ArrayList<>();
		// Tracks only level 1 and numbers threads in the order they first report. According to the
		// expected list, beginTask sends no name here and only setTaskName does. Progress comes
		// out as 1/2 = 0.5 on thread 1 and 4/4 = 1.0 on thread 2.
		ThreadedTopLevelMonitor monitor = new ThreadedTopLevelMonitor(1);
		monitor.setProgressListener(new ThreadedTopLevelMonitor.Listener() {
			public synchronized void setTaskName(String name, int level, int thread) {
				seen.add(thread + ":" + name);
			}

			public void setSubTaskName(String name, int level, int thread) {
			}

			public synchronized void setProgress(double progress, int level, int thread) {
				seen.add(thread + ":" + progress);
			}
		});
		monitor.beginTask("main", 2);
		monitor.worked(1);
		Thread other = new Thread(() -> {
			monitor.beginTask("other", 4);
			monitor.setTaskName("renamed");
			monitor.worked(4);
			monitor.done();
		});
		other.start();
		other.join();
		monitor.done();
		assertEquals(List.of("1:0.5", "2:renamed", "2:1.0"), seen);
	}
}
