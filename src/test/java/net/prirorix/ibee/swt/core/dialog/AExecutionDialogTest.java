/*
 * Drives an AExecutionDialog through its buttons. CountDialog logs one message per step under a
 * progress monitor, with step 1 as a warning. Tests read execWidget's stats, which count log
 * entries by level, with the null key holding the total. For 3 steps the entries are INFO,
 * WARNING, INFO, giving INFO 2, WARNING 1 and total 3. The dialog is non-blocking, so open returns
 * and the test runs the event loop itself through waitFor.
 */
package net.prirorix.ibee.swt.core.dialog;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.pressReturnLater;
import static net.prirorix.ibee.swt.SwtTestSupport.waitFor;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.field.IntegerField;
import net.prirorix.ibee.swt.core.widgets.SwtExecutionWidget;

public class AExecutionDialogTest {

	/** Counts to the number of steps typed in its field, logging each step; -1 runs until cancelled. */
	static class CountDialog extends AExecutionDialog {
		IntegerField steps = new IntegerField("steps", "Steps", "3");

		CountDialog(Shell parent) {
			super(parent, "Count");
			// Non-blocking, so open() returns at once instead of running the dialog's own loop.
			setBlocking(false);
		}

		@Override
		public void createConfigSection(Composite parent) {
			creator.createField(steps, parent);
		}

		@Override
		public void perform(SwtExecutionWidget exec, IProgressMonitor progress) {
			int n = steps.getIntValue();
			// A negative step count has no known total, so a nominal 1000 is given to the monitor.
			progress.beginTask("Counting", n < 0 ? 1000 : n);
			// When n is negative the loop has no bound and ends only through isCanceled or an
			// interrupt.
			for (int i = 0; n < 0 || i < n; i++) {
				if (progress.isCanceled()) {
					break;
				}
				progress.subTask("item " + i);
				LogUtil.log("step " + i, i == 1 ? LogLevel.WARNING : LogLevel.INFO);
				progress.worked(1);
				try {
					// The endless mode waits 20 ms per step and the counted mode 1 ms.
					Thread.sleep(n < 0 ? 20 : 1);
				} catch (InterruptedException e) {
					// An interrupt returns without calling done().
					return;
				}
			}
			progress.done();
		}
	}

	@After
	public void closeShells() {
		SwtTestSupport.disposeShells();
	}

	private CountDialog open(String steps) {
		Shell parent = new Shell(display);
		CountDialog dlg = new CountDialog(parent);
		// The value is set before open so that the field shows it when the dialog is built.
		dlg.steps.setValue(steps);
		dlg.open();
		return dlg;
	}

	@Test
	public void runsTaskWithProgressAndLog() {
		CountDialog dlg = open("3");
		click(button(dlg.getShell(), "Start"));
		assertTrue(waitFor(() -> !dlg.execWidget.isRunning(), 10000));
		// After the run ends, the stats are waited for until the total reaches 3, then flushed
		// before the per-level checks.
		waitFor(() -> dlg.execWidget.getStats().get(null) != null && dlg.execWidget.getStats().get(null) == 3, 3000);
		SwtTestSupport.flush();
		assertEquals(Integer.valueOf(2), dlg.execWidget.getStats().get(LogLevel.INFO));
		assertEquals(Integer.valueOf(1), dlg.execWidget.getStats().get(LogLevel.WARNING));
		assertFalse(find(dlg.getShell(), Label.class, l -> l.getText().equals("100%")).isEmpty());
		// The label combines the task name with the last subtask, "item 2" being the last of
		// three.
		assertFalse(find(dlg.getShell(), Label.class, l -> l.getText().startsWith("Counting [item 2]")).isEmpty());
		assertFalse(dlg.execWidget.isCancelled());
		click(button(dlg.getShell(), "Close"));
		waitFor(() -> dlg.isDisposed(), 2000);
		assertTrue(dlg.isDisposed());
	}

	@Test
	public void cancelStopsTaskAndTellsUser() {
		CountDialog dlg = open("-1");
		click(button(dlg.getShell(), "Start"));
		waitFor(() -> dlg.execWidget.getStats().get(null) != null, 5000);
		// a close while running is refused with a message
		whenShellOpens("Execution in progress", s -> click(button(s, "OK")));
		dlg.getShell().close();
		assertFalse(dlg.isDisposed());
		// An array makes the flag writable from the lambda.
		boolean[] told = { false };
		whenShellOpens("Cancelled", s -> {
			told[0] = true;
			click(button(s, "OK"));
		});
		click(button(dlg.getShell(), "Stop Operation"));
		assertTrue(waitFor(() -> !dlg.execWidget.isRunning(), 10000));
		assertTrue(dlg.execWidget.isCancelled());
		assertTrue(told[0]);
	}

	@Test
	public void invalidFieldStopsLaunch() {
		// "three" is no integer, so Start opens a native message box; pressReturnLater dismisses
		// it, and nothing runs and no stats are recorded.
		CountDialog dlg = open("three");
		pressReturnLater(800);
		click(button(dlg.getShell(), "Start"));
		assertFalse(dlg.execWidget.isRunning());
		assertTrue(dlg.execWidget.getStats().isEmpty());
	}
}
