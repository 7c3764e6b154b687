package net.prirorix.ibee.swt.core.widgets;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.able.IResetAble;
import net.prirorix.ibee.core.context.ContextStack;
import net.prirorix.ibee.core.exception.ExceptionUtil;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogEntry;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.monitor.MultiTaskProgressMonitor;
import net.prirorix.ibee.core.monitor.TopLevelMonitor;
import net.prirorix.ibee.swt.core.dialog.IRunnableWithProgress;
import net.prirorix.ibee.swt.core.dialog.IRunnableWithoutError;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Base class for any dialog which is run in an extra thread through the
 * {@link IRunnableWithProgress} interface
 *
 */
public class SwtExecutionWidget {

	protected Composite headerComposite;
	protected Label lblTaskInfo;
	private String currentTaskName = "";
	private String currentSubTaskName = "";

	protected boolean canceled = false;
	protected boolean createLauncherHeader = true;
	protected boolean createProgressBar = false;
	protected boolean createLog = true;
	protected boolean printLogDate = false;
	protected Shell shell;
	protected boolean showBusyCursorAtExec = false;
	protected SwtLogWidget logWidget;
	private boolean useSimpleLogWidget = false;
	protected ProgressBar progressBar;
	protected Label progressTxt;
	protected boolean running = false;
	protected IRunnableWithProgress runnable;
	protected IProgressMonitor monitor;
	protected ILogHandler logHandler;
	protected Button btnStart;
	protected Button btnCancel;

	private boolean createTaskInfo = true;
	private Point logWidgetSize = new Point(800, 300);
	protected boolean logSubTasks = true;

	private List<Integer> monitoredLevels = Arrays.asList(1);
	private int nrOfTasks;
	private DateFormat dateFormat;

	public boolean getLogSubTasks() {
		return logSubTasks;
	}

	/**
	 * Sets if the sub-tasks should be logged in the log widget
	 * 
	 * @param logSubTasks Determines if the sub-tasks should be logged or not
	 */
	public void setLogSubTasks(boolean logSubTasks) {
		this.logSubTasks = logSubTasks;
	}

	/**
	 * Determines if the launcher header (i.e. the buttons for starting / cancel)
	 * should be created
	 * 
	 * @param value Determines if the launcher header should be created
	 */
	public void setCreateLauncherHeader(boolean value) {
		this.createLauncherHeader = value;
	}

	/**
	 * Determines if the busy cursor should be shown during execution
	 * 
	 * @param value Determines if the busy cursor should be shown during execution
	 */
	public void setShowBusyCursorAtExec(boolean value) {
		this.showBusyCursorAtExec = value;
	}

	/**
	 * Determines if the widget is used to create a log
	 * 
	 * @param value Determines if the widget is used to create a log
	 */
	public void setCreateLog(boolean value) {
		this.createLog = value;
	}

	/**
	 * Determines if a progress bar should be created
	 * 
	 * @param value Determines if a progress bar should be created
	 */
	public void setCreateProgressBar(boolean value) {
		this.createProgressBar = value;
	}

	/**
	 * Determines if the date should be printed in the log
	 * 
	 * @param value Determines if the log date should be printed
	 */
	public void setPrintLogDate(boolean value) {
		this.printLogDate = value;
	}

	/**
	 * Determines if the task info label should be created.
	 * 
	 * @param createTaskInfo true if the task info should be created
	 */
	public void setCreateTaskInfo(boolean createTaskInfo) {
		this.createTaskInfo = createTaskInfo;
	}

	/**
	 * Resets the progress to zero percent done
	 */
	public void resetProgress() {
		setProgress(0.0);
	}

	/**
	 * Creates the complete dialog content
	 * 
	 * @param parent The parent composite for the dialog
	 * @param style  The style of the parent composite
	 */
	public void create(Composite parent, int style) {
		this.shell = parent.getShell();

		createPre(parent);

		if (createLauncherHeader || createTaskInfo) {
			createHeader(parent);
		}
		if (createLog) {
			createLog(parent);
		}

		if (createProgressBar) {
			createProgressBar(parent);
		}

		createPost(parent);
	}

	/**
	 * Create actions performed after all components are created
	 * 
	 * @param parent
	 */
	protected void createPost(Composite parent) {

	}

	/**
	 * Create actions performed before all components are created (placeHolder)
	 * 
	 * @param parent
	 */
	protected void createPre(Composite parent) {

	}

	protected boolean launchPre() {
		return true;
	}

	protected boolean launchPost() {
		return true;
	}

	public void setRunnable(IRunnableWithProgress runnable) {
		this.runnable = runnable;
	}

	/**
	 * Creates the dialog header (i.e. \"Run\" button,\"Stop\" button and more)
	 * 
	 * @param parent
	 */
	protected void createHeader(Composite parent) {
		int columns = 0;
		if (createLauncherHeader) {
			columns += 2;
		}
		if (createTaskInfo) {
			columns++;
		}
		headerComposite = new Composite(parent, SWT.None);
		GridLayout layout = new GridLayout(columns, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		headerComposite.setLayout(layout);
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		headerComposite.setLayoutData(data);

		if (!createLauncherHeader && createTaskInfo) {
			data.exclude = true;
			headerComposite.setVisible(false);
		}

		if (createLauncherHeader) {
			btnStart = createLaunchToolbarItem(headerComposite);
			btnCancel = createCancelToolbarItem(headerComposite);
		}

		if (createTaskInfo) {
			lblTaskInfo = new Label(headerComposite, SWT.None);
			lblTaskInfo.setText("");
			lblTaskInfo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		}
		if (createLauncherHeader) {
			changeRunningState(false);
		}
	}

	/**
	 * Creates the toolbar item for launching the dialog
	 * 
	 * @param toolbar Toolbar to create the item
	 * @return The created button item in the toolbar
	 */
	protected Button createLaunchToolbarItem(Composite toolbar) {
		Button btn = new Button(toolbar, SWT.PUSH);
		btn.setToolTipText("Start");
		btn.setImage(ImageUtil.getBitmapImage("img/play.png", SwtExecutionWidget.class));
		btn.addListener(SWT.Selection, e -> execute(runnable));
		return btn;
	}

	/**
	 * Creates the toolbar item for cancelling the dialog
	 * 
	 * @param toolbar Toolbar to create the item
	 * @return The created button item in the toolbar
	 */
	protected Button createCancelToolbarItem(Composite toolbar) {
		Button btn = new Button(toolbar, SWT.PUSH);
		btn.setToolTipText("Stop Operation");
		btn.setImage(ImageUtil.getBitmapImage("img/terminate.png", SwtExecutionWidget.class));
		btn.addListener(SWT.Selection, e -> {
			if (monitor != null) {
				monitor.setCanceled(true);
			}
		});
		return btn;
	}

	public void clearLog() {
		if (logWidget != null) {
			logWidget.clearLog();
		}
	}

	public void setLogSize(Point size) {
		this.logWidgetSize = size;
	}

	private void createLog(Composite parent) {
		Composite component = new Composite(parent, SWT.NONE);
		component.setLayout(new GridLayout());
		GridData data = new GridData(GridData.FILL_BOTH);
		if (logWidgetSize.x > 0) {
			data.widthHint = logWidgetSize.x;
		}
		if (logWidgetSize.y > 0) {
			data.heightHint = logWidgetSize.y;
		}
		component.setLayoutData(data);
		this.logWidget = useSimpleLogWidget ? new SwtLogWidget() : new SwtLogFilterWidget();
		if (dateFormat != null) {
			this.logWidget.setDateFormat(dateFormat);
		}
		this.logWidget.setAutoScroll(true);
		this.logWidget.create(component);
	}

	/**
	 * Unhides the header composite if it was excluded from the layout and
	 * re-triggers the layout of the parent and the shell, so that the task label
	 * gets a size and becomes visible.
	 */
	private void revealHeaderIfHidden() {
		if (headerComposite == null || headerComposite.isDisposed()) {
			return;
		}
		Object layoutData = headerComposite.getLayoutData();
		if (!(layoutData instanceof GridData gd) || !gd.exclude) {
			return;
		}
		gd.exclude = false;
		headerComposite.setVisible(true);
		// re-layout: parent composite first, then ask the shell to resize if
		// the new header grew height-wise.
		Composite parent = headerComposite.getParent();
		if (parent != null && !parent.isDisposed()) {
			parent.layout(true, true);
		}
		if (shell != null && !shell.isDisposed()) {
			Point current = shell.getSize();
			Point required = shell.computeSize(current.x, SWT.DEFAULT);
			if (required.y > current.y) {
				shell.setSize(current.x, required.y);
			}
		}
	}

	protected void createProgressBar(Composite parent) {

		Composite composite = new Composite(parent, SWT.None);
		composite.setLayout(new GridLayout(3, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);

		new Label(composite, SWT.None).setText("Progress: ");

		progressBar = new ProgressBar(composite, SWT.SMOOTH);
		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		progressBar.setLayoutData(gd);
		progressBar.setMaximum(100);

		progressTxt = new Label(composite, SWT.None);
		progressTxt.setText(String.format("%10.2f%%", 0.0));
	}

	/**
	 * Performs all pre tasks and starts the given {@link IRunnableWithProgress} in
	 * a separated thread. When the thread completes, the running state is reset.
	 * 
	 * @param runnable The {@link IRunnableWithProgress} to execute
	 */
	final public void execute(IRunnableWithProgress runnable) {
		if (isRunning()) {
			return;
		}
		if (!launchPre()) {
			return;
		}
		clearLog();
		changeRunningState(true);

		Thread t = new Thread(() -> {
			try {
				performInternal(runnable);
				launchPost();
			} finally {
				changeRunningState(false);
			}
		});
		t.start();
	}

	private void changeRunningState(boolean running) {
		this.running = running;
		this.canceled = !running;

		SwtUtil.runInGui(new IRunnableWithoutError() {
			@Override
			public void run() {
				execSync(() -> {
					if (btnStart != null) {
						btnStart.setEnabled(!running);
					}
					if (btnCancel != null) {
						btnCancel.setEnabled(running);
					}

					if (running) {
						if (progressBar != null) {
							progressBar.setSelection(0);
						}
						if (showBusyCursorAtExec) {
							Cursor cursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
							shell.setCursor(cursor);
						}
					} else {
						if (showBusyCursorAtExec) {
							Cursor cursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
							shell.setCursor(cursor);
						}
						if (progressBar != null && !progressBar.isDisposed()) {
							progressBar.setState(SWT.NORMAL);
						}
					}
				});
			}
		}, shell);
	}

	private void performInternal(IRunnableWithProgress runnable) throws IbeeException {

		if (runnable == null) {
			return;
		}

		monitor = getMonitor(true, true);
		setTaskName("");
		setSubTaskName("");
		setProgress(0.0);

		try {
			ContextStack.appendContext("exec");
			ContextStack.setCurrentContextValue(ILogHandler.class, getLogHandler());
			ContextStack.setCurrentContextValue(IProgressMonitor.class, monitor);
			runnable.run(monitor);
		} catch (Exception e) {
			monitor.setCanceled(true);
			ExceptionUtil.wrap(e);
		} finally {
			ContextStack.popContext();
		}
	}

	public IProgressMonitor getMonitor(boolean create, boolean reset) {
		if (create && monitor == null) {
			monitor = createMonitor();
		}
		if (reset && (monitor instanceof IResetAble)) {
			((IResetAble) monitor).reset();
		}
		return monitor;
	}

	protected IProgressMonitor createMonitor() {
		TopLevelMonitor monitor = new TopLevelMonitor(monitoredLevels);
		monitor.setProgressListener(new TopLevelMonitor.Listener() {
			@Override
			public void setTaskName(String name, int level) {
				SwtExecutionWidget.this.setTaskName(name);
			}

			@Override
			public void setProgress(double progress, int level) {
				SwtExecutionWidget.this.setProgress(progress);

			}

			@Override
			public void setSubTaskName(String name, int level) {
				SwtExecutionWidget.this.setSubTaskName(name);
			}
		});
		return new MultiTaskProgressMonitor(monitor);
	}

	/**
	 * Updates the task label with the given top-level task name. The label is
	 * composed as "task [subTask]" when both names are non-empty.
	 */
	private void setTaskName(String name) {
		currentTaskName = name != null ? name : "";
		refreshTaskLabel();
	}

	/**
	 * Updates the task label with the given sub-task name.
	 */
	private void setSubTaskName(String name) {
		currentSubTaskName = name != null ? name : "";
		refreshTaskLabel();
	}

	private void refreshTaskLabel() {
		if (lblTaskInfo == null) {
			return;
		}
		String composed = composeTaskLabel(currentTaskName, currentSubTaskName);
		execAsync(() -> {
			lblTaskInfo.setText(composed);
			if (!composed.isEmpty()) {
				revealHeaderIfHidden();
			}
		});
	}

	private static String composeTaskLabel(String task, String sub) {
		boolean hasTask = task != null && !task.isEmpty();
		boolean hasSub  = sub  != null && !sub.isEmpty();
		if (hasTask && hasSub) {
			return task + " [" + sub + "]";
		}
		if (hasTask) {
			return task;
		}
		if (hasSub) {
			return sub;
		}
		return "";
	}

	// Throttle: only schedule a Display.asyncExec when no update is already
	// pending, so the SWT event queue is not flooded.
	private volatile boolean progressUpdateOngoing = false;
	private volatile int progressPercent = -1;

	private void setProgress(double value) {
		if (progressBar == null) {
			return;
    	}
		int percent = (int) (value * 100);
		if (percent == progressPercent) {
			return;
		}
		progressPercent = percent;
		if (progressUpdateOngoing) {
			return;
		}
		progressUpdateOngoing = true;
    	execAsync(() -> {
			progressUpdateOngoing = false;
			int shown = progressPercent;
			progressTxt.setText(String.format("%d%%", shown));
			progressBar.setSelection(shown);
			progressTxt.requestLayout();
		});
	}
	
	private void execSync(Runnable run) {
    	if (shell.isDisposed()) {
    		return;
    	}
		shell.getDisplay().syncExec(run);
	}
	
	private void execAsync(Runnable run) {
    	if (shell.isDisposed()) {
    		return;
    	}
		shell.getDisplay().asyncExec(() -> {
			if (shell.isDisposed()) {
				return;
			}
			run.run();
		});
	}
	

	public void log(String msg) {
		log(msg, LogLevel.INFO);
	}

	public ILogHandler getLogHandler() {
		if (logHandler == null) {
			logHandler = createLogHandler();
		}
		return logHandler;
	}

	/**
	 * Creates the log handler for this dialog. Creation is delegated so the log
	 * handler can be replaced by specializations.
	 */
	protected ILogHandler createLogHandler() {
		ILogHandler logHandler = new ALogHandler() {
			@Override
			public void log(String msg, LogLevel level) {
				SwtExecutionWidget.this.log(msg, level);
			}
		};
		return logHandler;
	}

	public void log(String msg, LogLevel level) {
		if (logWidget == null) {
			return;
		}
		LogEntry entry = new LogEntry(msg, level);
		logWidget.append(entry);
	}

	public Map<LogLevel, Integer> getStats() {
		if (logWidget instanceof SwtLogFilterWidget) {
			SwtLogFilterWidget logFilterWidget = (SwtLogFilterWidget) logWidget;
			return logFilterWidget.getStats();
		}
		return new HashMap<LogLevel, Integer>();
	}

	/**
	 * Tests if the task is still running
	 * 
	 * @return Flag whether the task is still running or not.
	 */
	public boolean done() {
		boolean done = false;
		if (running) {
			SwtUtil.showInfo("Info", "Task is still running", shell);
		} else {
			done = true;
		}
		return done;
	}

	/**
	 * Notifies the underlying thread to cancel
	 */
	public void cancel() {
		if (running) {
			if (monitor != null) {
				monitor.setCanceled(true);
			}
		}
	}

	public boolean isRunning() {
		return running;
	}

	public boolean isCancelled() {
		if (monitor != null) {
			return monitor.isCanceled();
		}
		return false;
	}

	public boolean isDone() {
		return !running;
	}

	public void setNrOfTasks(int nr) {
		this.nrOfTasks = nr;
	}

	public void setDateFormat(DateFormat format) {
		this.dateFormat = format;
		if (this.logWidget != null) {
			this.logWidget.setDateFormat(format);
		}
	}

	// Restricts the monitored levels to the top level
	public void setMonitorOnlyTopLevel(boolean value) {
		if (value) {
			monitoredLevels = Arrays.asList(1);
		}
	}

	public void setUseSimpleLogWidget(boolean useSimpleLogWidget) {
		this.useSimpleLogWidget = useSimpleLogWidget;
	}

}
