/*
 * Builds an SWT panel that runs an IRunnableWithProgress on a background thread and reports its
 * progress through optional widgets: a launcher toolbar, task and sub-task labels with a cancel
 * button, a coloured log and a progress bar. create must run first, after the flags are set,
 * because it captures the shell that every display-thread update goes through. The monitor is made
 * lazily and reused across runs; its callbacks keep a stack of task names and push label and
 * progress changes to the display thread with execSync. Log lines from any thread are buffered
 * under a lock and flushed in batches on the display thread, coloured by level. Cancellation is a
 * single volatile flag in the widget that the monitor, the toolbar and cancel all share.
 */
package net.prirorix.ibee.swt.core.dialog;

import java.io.FileWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import net.prirorix.ibee.core.exception.ExceptionUtil;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * Subclasses can hook into creation through createPre and createPost and into the launch button
 * through launchPre and launchPost; each toolbar button comes from a protected factory method that
 * returns it.
 */
public class ExecutionWidget {

	protected Label					lblCurrentTask;
	protected Label					lblCurrentSubTask;
	/**
	 * Written from the display thread through the monitor's setCanceled and read by the worker
	 * through isCanceled, so it is volatile; the worker thread resets it at the start of each run.
	 */
	protected volatile boolean		canceled						= false;
	/**
	 * These create flags are read only by create, so setting them afterwards does not add or
	 * remove widgets.
	 */
	protected boolean				createLauncherHeader			= true;
	protected boolean				createProgressBar				= false;
	protected boolean				createLog						= true;
	protected boolean				printLogDate					= false;
	/**
	 * Used by getDate for the timestamp prefix that log adds when printLogDate is set.
	 */
	private DateFormat				dateFormat						= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	protected Shell					shell;
	protected boolean				showBusyCursorAtExec			= false;
	protected String				doneBtnName						= "Done";
	protected String				cancelBtnName					= "Cancel";
	protected StyledText			log;
	protected ProgressBar			progressBar;
	protected Label					progressTxt;
	/**
	 * True only while perform is inside its try block on the worker thread; done, cancel,
	 * isRunning and isDone read it.
	 */
	protected boolean				running							= false;
	protected IRunnableWithProgress	runnable;
	/**
	 * Made once by getMonitor and kept for every later run, so its task stack and counters carry
	 * over between runs.
	 */
	protected IProgressMonitor		monitor;
	private ILogHandler				logHandler;
	/**
	 * When true, the monitor ignores nested beginTask and done calls and reports only the
	 * outermost task.
	 */
	private boolean					monitorOnlyTopLevel				= false;

	public boolean getLogSubTasks() {
		return this.logSubTasks;
	}

	public void setLogSubTasks(boolean logSubTasks) {
		this.logSubTasks = logSubTasks;
	}

	public void setCreateLauncherHeader(boolean value) {
		this.createLauncherHeader = value;
	}

	public void setShowBusyCursorAtExec(boolean value) {
		this.showBusyCursorAtExec = value;
	}

	public void setCreateLog(boolean value) {
		this.createLog = value;
	}

	public void setCreateProgressBar(boolean value) {
		this.createProgressBar = value;
	}

	public void setPrintLogDate(boolean value) {
		this.printLogDate = value;
	}

	public boolean isCreateTaskInfo() {
		return this.createTaskInfo;
	}

	public void setCreateTaskInfo(boolean createTaskInfo) {
		this.createTaskInfo = createTaskInfo;
	}

	public void resetProgress() {
		setProgress(0);
	}

	/**
	 * Set only when createTaskInfo ran; perform shows it during a run and hides it afterwards.
	 */
	Button						cancelBtn;

	/**
	 * Pending log lines and their levels, kept as parallel lists of equal length under the lock on
	 * buf until flushLog moves them into the widget.
	 */
	List<String>				buf								= new ArrayList<>();
	List<LogLevel>				bufLevel						= new ArrayList<>();
	/**
	 * Set when a flush has been queued on the display and cleared by flushLog, so log calls made
	 * while a flush is pending only add to the buffer.
	 */
	boolean						asyncTriggered					= false;

	/**
	 * When above 1, the monitor labels tasks as n/total and scales each task's share of the
	 * progress bar by 1/nrOfTasks.
	 */
	private int					nrOfTasks						= 1;
	private boolean				createTaskInfo					= true;
	/**
	 * Width and height hints for the log widget; setLogSize must be called before create to take
	 * effect.
	 */
	private Point				logWidgetSize					= new Point(800, 300);
	protected boolean			logSubTasks						= true;

	/**
	 * Captures the parent's shell, which execSync, execAsync and the log methods need, then builds
	 * the enabled sections in this order so they stack top to bottom in the parent's layout.
	 */
	public void create(Composite parent, int style) {
		this.shell = parent.getShell();
		createPre(parent);
		if (this.createLauncherHeader) {
			createLauncher(parent);
		}
		if (this.createTaskInfo) {
			createTaskInfo(parent);
		}
		if (this.createLog) {
			createLog(parent);
		}
		if (this.createProgressBar) {
			createProgressBar(parent);
		}

		createPost(parent);
	}

	protected void createPost(Composite parent) {
	}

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
	 * A four-column grid puts the four toolbar buttons in a single row.
	 */
	protected void createLauncher(Composite parent) {
		Composite toolbar = new Composite(parent, SWT.NONE);
		toolbar.setLayout(new GridLayout(4, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		toolbar.setLayoutData(data);
		createLaunchToolbarItem(toolbar);
		createCancelToolbarItem(toolbar);
		createClearLogToolbarItem(toolbar);
		createExportLogToolbarItem(toolbar);
	}

	/**
	 * The click runs launchPre, then execute, which returns as soon as the worker thread starts,
	 * so launchPost runs while the task may still be going; a false launchPre stops the launch.
	 */
	protected Button createLaunchToolbarItem(Composite toolbar) {
		Button btn = new Button(toolbar, SWT.PUSH);
		btn.setToolTipText("Start");
		btn.setImage(ImageUtil.getBitmapImage("img/play.png", ExecutionWidget.class));
		btn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				try {
					if (!launchPre()) {
						return;
					}
					execute(ExecutionWidget.this.runnable);
					if (launchPost()) {
						return;
					}
				} catch (IbeeException e) {
					ExceptionUtil.wrap(e);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		return btn;
	}

	protected Button createCancelToolbarItem(Composite toolbar) {
		Button btn = new Button(toolbar, SWT.PUSH);
		btn.setToolTipText("Stop Operation");
		btn.setImage(ImageUtil.getBitmapImage("img/terminate.png", ExecutionWidget.class));
		btn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Only sets the shared cancel flag; the runnable stops only when it polls
				// isCanceled. Before getMonitor has run, the monitor is null and the click does
				// nothing.
				if (ExecutionWidget.this.monitor != null) {
					ExecutionWidget.this.monitor.setCanceled(true);
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		return btn;
	}

	protected Button createClearLogToolbarItem(Composite toolbar) {
		Button btn = new Button(toolbar, SWT.PUSH);
		btn.setToolTipText("Clear Log");
		btn.setImage(ImageUtil.getImage("img/icon_clear_24x24.png", ExecutionWidget.class, 16, 16));
		btn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// Clears only the visible text; lines still waiting in buf appear at the next
				// flush.
				if (ExecutionWidget.this.log != null) {
					ExecutionWidget.this.log.setText("");
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		return btn;
	}

	protected Button createExportLogToolbarItem(Composite toolbar) {
		Button btn = new Button(toolbar, SWT.PUSH);
		btn.setToolTipText("Export Log");
		btn.setImage(ImageUtil.getImage("img/icon_export_24x24_2.png", ExecutionWidget.class, 16, 16));
		btn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent arg0) {
				if (ExecutionWidget.this.log == null) {
					return;
				}
				// An empty or dismissed file choice ends the export; otherwise the plain log text,
				// without colour styles, is written with FileWriter's default charset, and write
				// or close failures go to ExceptionUtil.wrap.
				String file = SwtUtil.promptFilePathSave("Export Log", "", ExecutionWidget.this.shell);
				if (file == null || file.equals("")) {
					return;
				}
				FileWriter writer = null;
				try {
					writer = new FileWriter(file);
					writer.write(ExecutionWidget.this.log.getText());
				} catch (Exception ex) {
					ExceptionUtil.wrap(ex);
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (Exception ex) {
							ExceptionUtil.wrap(ex);
						}
					}
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			}
		});
		return btn;
	}

	public void setLogSize(Point size) {
		this.logWidgetSize = size;
	}

	private void createLog(Composite parent) {
		// Read-only with both scrollbars; text only arrives through log, println and flushLog.
		this.log = new StyledText(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = this.logWidgetSize.x;
		data.heightHint = this.logWidgetSize.y;
		this.log.setLayoutData(data);
		// keep the last line in view whenever the text changes
		this.log.addListener(SWT.Modify, new Listener() {

			@Override
			public void handleEvent(Event e) {
				ExecutionWidget.this.log.setTopIndex(ExecutionWidget.this.log.getLineCount() - 1);
			}
		});
	}

	/**
	 * Three-column row: the system working icon, a column holding the task and sub-task labels,
	 * and a cancel button that stays hidden until perform shows it.
	 */
	private void createTaskInfo(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		Label imageLabel = new Label(composite, SWT.NONE);
		Image image = parent.getDisplay().getSystemImage(SWT.ICON_WORKING);
		image.setBackground(imageLabel.getBackground());
		imageLabel.setImage(image);
		data = new GridData();
		imageLabel.setLayoutData(data);

		Composite composite2 = new Composite(composite, SWT.NONE);
		composite2.setLayout(new GridLayout(1, false));
		data = new GridData(GridData.FILL_HORIZONTAL);
		composite2.setLayoutData(data);
		this.lblCurrentTask = new Label(composite2, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		this.lblCurrentTask.setText("");
		this.lblCurrentTask.setLayoutData(data);
		this.lblCurrentSubTask = new Label(composite2, SWT.NONE);
		data = new GridData(GridData.FILL_HORIZONTAL);
		this.lblCurrentSubTask.setText("");
		this.lblCurrentSubTask.setLayoutData(data);

		this.cancelBtn = new Button(composite, SWT.NONE);
		this.cancelBtn.setImage(ImageUtil.getBitmapImage("img/terminate.png", ExecutionWidget.class));
		this.cancelBtn.setToolTipText("Cancel");
		this.cancelBtn.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Guarded by isRunning so a click between runs does not leave the cancel flag set.
				if (isRunning()) {
					cancel();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		this.cancelBtn.setVisible(false);

	}

	protected void createProgressBar(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		composite.setLayoutData(data);
		new Label(composite, SWT.NONE).setText("Progress: ");

		this.progressBar = new ProgressBar(composite, SWT.SMOOTH);
		data = new GridData(GridData.FILL_HORIZONTAL);
		this.progressBar.setLayoutData(data);
		this.progressBar.setMaximum(100);
		this.progressBar.setMaximum(0);
		this.progressTxt = new Label(composite, SWT.NONE);
		// Padded to ten characters so the label width stays steady, e.g. 0.0 renders as six spaces
		// then 0.00%.
		this.progressTxt.setText(String.format("%10.2f%%", 0.0));
		// Replaces the layout data set above, so the bar fills and grabs the spare width of the
		// middle column.
		final GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		this.progressBar.setLayoutData(gd);
	}

	/**
	 * Returns at once; the runnable runs on a new non-UI thread, so it can call the monitor and
	 * log, but widget access must go through the display thread. The cancel flag is cleared on
	 * that thread before perform begins.
	 */
	public void execute(IRunnableWithProgress runnable) {
		final IRunnableWithProgress runnable2 = runnable;
		Thread t = new Thread() {

			@Override
			public void run() {
				ExecutionWidget.this.canceled = false;
				ExecutionWidget.this.perform(runnable2);
			}
		};
		t.start();
	}

	/**
	 * A null runnable returns before running is set, so nothing changes on screen. Widget changes
	 * go through execSync, which blocks this worker until the display thread has applied them.
	 */
	private void perform(IRunnableWithProgress runnable2) throws IbeeException {
		if (runnable2 == null) {
			return;
		}

		this.monitor = getMonitor();

		// Set before the busy cursor and cancel button appear, so a cancel click is accepted as
		// soon as the button is visible.
		this.running = true;
		try {
			if (this.showBusyCursorAtExec) {
				execSync(() -> {
					Cursor cursor = this.shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
					this.shell.setCursor(cursor);
				});
			}
			if (this.cancelBtn != null) {
				execSync(() -> this.cancelBtn.setVisible(true));
			}
			runnable2.run(this.monitor);
		} catch (Exception e) {
			/*
			 * invoke aborted
			 */
			this.monitor.setCanceled(true);
			// The flag set above stays true after the run, so isCancelled reports a failed run as
			// cancelled until the next execute clears it.
			ExceptionUtil.wrap(e);
		} finally {
			// Runs on success, failure or cancellation: running is cleared first so done allows
			// closing, then one display-thread batch hides the cancel button, restores the arrow
			// cursor if it was changed and returns the bar to its normal state.
			this.running = false;
			execSync(() -> {
				if (this.cancelBtn != null) {
					this.cancelBtn.setVisible(false);
				}
				if (this.showBusyCursorAtExec) {
					Cursor cursor = this.shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
					this.shell.setCursor(cursor);
				}
				if (this.progressBar != null && !this.progressBar.isDisposed()) {
					this.progressBar.setState(SWT.NORMAL);
				}
			});

		}
	}

	public IProgressMonitor getMonitor() {
		if (this.monitor == null) {
			this.monitor = createMonitor();
		}
		return this.monitor;
	}

	/**
	 * beginTask pushes a name and done pops it, so calls must be paired; label and bar changes
	 * reach widgets through execSync, and log lines go through the buffered log.
	 */
	protected IProgressMonitor createMonitor() {
		IProgressMonitor monitor = new IProgressMonitor() {

			int					totalWork;
			double				currWorkPercent;
			int					currWorkPercentShown;
			int					taskNr	= 0;
			Stack<String>		taskNames	= new Stack<>();
			// Counted on every beginTask and done, even filtered ones, so the top-level test
			// always sees the true depth.
			int					level	= 0;

			@Override
			public void worked(int work) {
				if (showMonitor()) {
					if (ExecutionWidget.this.progressBar != null) {
						// Adds this step's share of the whole bar: with totalWork 200 and
						// nrOfTasks 2, worked(50) adds (50/200)/2 = 0.125, which setProgress shows
						// as 12.50%. Nothing accumulates when there is no progress bar.
						this.currWorkPercent += ((double) work / this.totalWork) / ExecutionWidget.this.nrOfTasks;
						setProgress(this.currWorkPercent);
					}
				}
			}

			@Override
			public void subTask(String name) {
				if (showMonitor()) {
					showTaskName(name);
					if (ExecutionWidget.this.logSubTasks) {
						log("Sub Task: " + name);
					}
				}
			}

			@Override
			public void setTaskName(String taskName) {
				if (showMonitor()) {
					// Replaces the name on top of the stack; with no task begun, the stack is left
					// alone and the name is only logged.
					if (this.taskNames.size() > 0) {
						this.taskNames.pop();
						this.taskNames.add(taskName);
					}
					// null refreshes only the task label and leaves the sub-task label as it is.
					showTaskName(null);
					log(taskName);
				}
			}

			@Override
			public void setCanceled(boolean value) {
				// The monitor has no cancel state of its own, so cancel, the toolbar and the
				// runnable all see the same flag.
				ExecutionWidget.this.canceled = value;
			}

			@Override
			public boolean isCanceled() {
				return ExecutionWidget.this.canceled;
			}

			@Override
			public void internalWorked(double work) {
			}

			@Override
			public void done() {
				// The filter runs before level is decremented, so done is judged at the same depth
				// its beginTask saw.
				if (showMonitor()) {
					execSync(() -> {
						if (!isCanceled()) {
							setProgress(1);
						}
					});
					if (!this.taskNames.empty()) {
						String kindofTermination;
						if (isCanceled()) {
							kindofTermination = "Aborted";
						} else {
							kindofTermination = "Finished";
						}
						// Called before the pop, so the task label still shows the finishing task
						// while the sub-task label reads Finished or Aborted.
						showTaskName(kindofTermination);
						String taskName = this.taskNames.pop();
						if (ExecutionWidget.this.nrOfTasks > 1) {
							taskName = taskName + " (" + this.taskNr + "/" + ExecutionWidget.this.nrOfTasks + ")";
							// The bracketed number is the stack size after the pop, so a single
							// top-level task logs [1] at its start and [0] here, e.g. Finished:
							// [0]: Build (2/2).
							taskName = "[" + this.taskNames.size() + "]: " + taskName;
						}
						log(String.format("%s: %s", kindofTermination, taskName));
					}
				}
				this.level--;
			}

			// Runs on the display thread. The task label shows the top of the stack, prefixed Task
			// n/total when nrOfTasks is above 1; the sub-task label changes only for a non-null
			// argument. Nothing happens when the task info was not created.
			private void showTaskName(String subTask) {
				if (showMonitor()) {
					execSync(() -> {
						if (ExecutionWidget.this.lblCurrentTask != null) {
							if (!ExecutionWidget.this.lblCurrentTask.isDisposed()) {
								String task = "";
								if (this.taskNames.size() > 0) {
									task = this.taskNames.peek();
								}
								if (ExecutionWidget.this.nrOfTasks > 1) {
									task = "Task " + this.taskNr + "/" + ExecutionWidget.this.nrOfTasks + ": " + task;
								}
								ExecutionWidget.this.lblCurrentTask.setText(task);
							}
							if (subTask != null) {
								if (!ExecutionWidget.this.lblCurrentSubTask.isDisposed()) {
									ExecutionWidget.this.lblCurrentSubTask.setText(subTask);
								}
							}
						}
					});
				}
			}

			@Override
			public void beginTask(String name, int totalWork) {
				// Incremented before the filter so a nested task is already at depth 2 when
				// showMonitor checks it.
				this.level++;
				if (showMonitor()) {
					this.currWorkPercent = 0;
					this.currWorkPercentShown = 0;
					this.totalWork = totalWork;
					this.taskNr++;
					// taskNr cycles through 1..nrOfTasks: with nrOfTasks 3, the fourth begun task
					// is shown as 1/3 again.
					if (this.taskNr > ExecutionWidget.this.nrOfTasks) {
						this.taskNr = 1;
						this.currWorkPercent = 0;
					}
					this.taskNames.push(name);
					// An empty string clears the sub-task label left over from the previous task.
					showTaskName("");
					String msg = name;
					if (ExecutionWidget.this.nrOfTasks > 1) {
						msg = msg + " (" + this.taskNr + "/" + ExecutionWidget.this.nrOfTasks + ")";
						msg = "[" + this.taskNames.size() + "]: " + msg;
					}
					log(String.format("Start: %s", msg));
					// Each begun task starts the bar again from zero, matching the reset of
					// currWorkPercent above.
					resetProgress();
				}
			}

			// False only when monitorOnlyTopLevel is on and the depth is not 1; with the option
			// off, every call is shown.
			private boolean showMonitor() {
				if (!isTopLevel() && ExecutionWidget.this.monitorOnlyTopLevel) {
					return false;
				}
				return true;
			}

			private boolean isTopLevel() {
				if (ExecutionWidget.this.monitorOnlyTopLevel && this.level == 1) {
					return true;
				}
				return false;
			}
		};
		return monitor;
	}

	/**
	 * worked is a fraction where 1 means full: 0.125 becomes 12.5, shown as 12.50% with bar
	 * selection 12 after truncation. progressTxt is created together with progressBar, so the null
	 * check covers both.
	 */
	private void setProgress(final double worked) {
		if (this.progressBar != null) {
			execSync(() -> {
				double percentage = worked * 100;
				this.progressTxt.setText(String.format("%10.2f%%", percentage));
				this.progressBar.setSelection((int) percentage);
				this.progressTxt.requestLayout();
			});
		}
	}

	/**
	 * Blocks the caller until the display thread has run the code; called on the display thread
	 * itself, SWT runs it at once. A disposed shell turns updates into silent no-ops.
	 */
	private void execSync(Runnable run) {
		if (this.shell.isDisposed()) {
			return;
		}
		this.shell.getDisplay().syncExec(run);
	}

	/**
	 * Queues the code and returns at once; here it is used only to schedule flushLog.
	 */
	private void execAsync(Runnable run) {
		if (this.shell.isDisposed()) {
			return;
		}
		this.shell.getDisplay().asyncExec(run);
	}

	public void log(String msg) {
		log(msg, LogLevel.INFO);
	}

	public void println(String msg) {
		println(msg, null);
	}

	/**
	 * Unlike log, this appends directly through execSync, with no buffer or level prefix, and
	 * colours only the text just added; it does nothing before create.
	 */
	public void println(String msg, Color color) {
		if (this.shell == null) {
			return;
		}
		execSync(() -> {
			String finalMsg = msg + "\n";
			this.log.append(finalMsg);
			if (color != null) {
				StyleRange style1 = new StyleRange();
				int l = finalMsg.length();
				// The appended text ends the document, so it starts l characters before the
				// current character count.
				style1.start = this.log.getCharCount() - l;
				style1.length = l;
				style1.foreground = color;
				this.log.setStyleRange(style1);
			}
		});
	}

	/**
	 * Made lazily: an ALogHandler whose log calls are routed into this widget's buffered log.
	 */
	public ILogHandler getLogHandler() {
		if (this.logHandler == null) {
			this.logHandler = createLogHandler();
		}
		return this.logHandler;
	}

	protected ILogHandler createLogHandler() {
		ILogHandler logHandler = new ALogHandler() {

			@Override
			public void log(String msg, LogLevel loglevel) {
				ExecutionWidget.this.log(msg, loglevel);
			}
		};
		return logHandler;
	}

	/**
	 * Callable from any thread. The line becomes LEVEL: msg, or just msg for OFF, with an optional
	 * date prefix, e.g. INFO: Start: Build followed by a newline; it is buffered with its level
	 * under the buf lock. Messages sent before create, or when no log widget was built, are
	 * dropped.
	 */
	public void log(String msg, LogLevel level) {
		if (this.log == null) {
			return;
		}
		if (this.shell == null) {
			return;
		}
		synchronized (this.buf) {
			String finalMsg;
			if (level != LogLevel.OFF) {
				finalMsg = level.toString().toUpperCase() + ": " + msg + "\n";
			} else {
				finalMsg = msg + "\n";
			}
			if (this.printLogDate) {
				finalMsg = getDate() + ": " + finalMsg;
			}
			this.buf.add(finalMsg);
			this.bufLevel.add(level);
		}
		// Only the first call after a flush queues another flushLog; later calls just add lines
		// that the queued flush will pick up.
		if (this.asyncTriggered) {
			return;
		}
		this.asyncTriggered = true;
		execAsync(() -> flushLog());
	}

	/**
	 * Runs on the display thread. It takes every pending line under the lock and clears
	 * asyncTriggered there, so a log call arriving after this point queues a new flush instead of
	 * waiting on this one, then appends all the lines in a single call.
	 */
	private void flushLog() {
		if (this.log.isDisposed()) {
			return;
		}
		final List<String> bufCopy = new ArrayList<>();
		final List<LogLevel> levelsCopy = new ArrayList<>();

		synchronized (this.buf) {
			bufCopy.addAll(this.buf);
			this.buf.clear();
			levelsCopy.addAll(this.bufLevel);
			this.bufLevel.clear();
			this.asyncTriggered = false;
		}
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < bufCopy.size(); i++) {
			String msg = bufCopy.get(i);
			sbuf.append(msg);
		}
		String msg = sbuf.toString();
		if (msg.length() > 0) {
			this.log.append(msg);
		}

		// colour the appended lines, walking back from the end of the log
		int end = this.log.getCharCount();
		// With INFO: a (8 characters including the newline) then ERROR: b (9 characters) appended,
		// the error gets start end-9 and length 9 in red, end drops by 9, and the info line stays
		// uncoloured.
		for (int i = levelsCopy.size() - 1; i >= 0; i--) {
			int lineLength = bufCopy.get(i).length();
			LogLevel level = levelsCopy.get(i);
			Color color = null;
			if (level == LogLevel.ERROR) {
				color = this.log.getDisplay().getSystemColor(SWT.COLOR_RED);
			} else if (level == LogLevel.WARNING) {
				color = this.log.getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW);
			}
			if (color != null) {
				StyleRange style1 = new StyleRange();
				style1.start = end - lineLength;
				style1.length = lineLength;
				style1.foreground = color;
				this.log.setStyleRange(style1);
			}
			end = end - lineLength;
		}
	}

	/**
	 * Close guard: while a run is active it shows an info box and returns false so the caller
	 * keeps the window open.
	 */
	public boolean done() {
		if (this.running) {
			SwtUtil.showInfo("Info", "Task is still running", this.shell);
			return false;
		}
		return true;
	}

	/**
	 * Sets the shared flag only during a run; the runnable stops only when it checks isCanceled.
	 */
	public boolean cancel() {
		if (this.running) {
			if (this.monitor != null) {
				this.monitor.setCanceled(true);
			}
		}
		return false;
	}

	public void setDoneButtonName(String name) {
		this.doneBtnName = name;
	}

	public void setCancelButtonName(String name) {
		this.cancelBtnName = name;
	}

	public boolean isRunning() {
		return this.running;
	}

	/**
	 * Reports the last run's flag until the next execute clears it; false before any monitor
	 * exists.
	 */
	public boolean isCancelled() {
		if (this.monitor != null) {
			return this.monitor.isCanceled();
		}
		return false;
	}

	public boolean isDone() {
		return !this.running;
	}

	/**
	 * Read by the monitor on the worker thread at each call; values above 1 switch the labels and
	 * log lines to the n/total form.
	 */
	public void setNrOfTasks(int nr) {
		this.nrOfTasks = nr;
	}

	/**
	 * Stamps the current time with dateFormat; log calls it for each line when printLogDate is
	 * set.
	 */
	protected String getDate() {
		Date date = Calendar.getInstance().getTime();
		return this.dateFormat.format(date);
	}

	public void setDateFormat(DateFormat format) {
		this.dateFormat = format;
	}

	public boolean isMonitorOnlyTopLevel() {
		return this.monitorOnlyTopLevel;
	}

	public void setMonitorOnlyTopLevel(boolean monitorOnlyTopLevel) {
		this.monitorOnlyTopLevel = monitorOnlyTopLevel;
	}

}
