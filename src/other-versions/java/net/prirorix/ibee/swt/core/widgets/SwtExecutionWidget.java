/*
 * Builds an SWT panel that runs an IRunnableWithProgress on a background thread and shows its
 * progress, log and cancel controls. create() adds, in a fixed order, an optional launcher
 * toolbar, a task info line, a log widget and a progress bar, so the setting flags must be set
 * before it runs. execute() runs launchPre, clears the log and switches the GUI to its running
 * state. A new thread then calls performInternal, which pushes an "exec" context on ContextStack
 * holding the log handler and the monitor, runs the job, and finally restores the idle state. The
 * monitor from createMonitor forwards task names and progress to the labels and bar, and the log
 * handler forwards messages to log(). Every widget update goes through the shell's display, so
 * create() must set the shell before any execution.
 */
package net.prirorix.ibee.swt.core.widgets;

import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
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
import net.prirorix.ibee.swt.core.image.AnimatedGif;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * During an execution the log handler and the progress monitor are available from the
 * {@link ContextStack}.
 * 
 */
public class SwtExecutionWidget {

  // Gui elements
  protected Label lblCurrentTask;
  protected Label lblCurrentSubTask;
  /**
   * Set by changeRunningState to the negation of running.
   */
  protected boolean canceled = false;

  // Settings
  protected boolean createLauncherHeader = true;
  /**
   * When true, the task info line gets a fourth column holding an extra export button.
   */
  protected boolean createExportLog = false;
  protected boolean createProgressBar = false;
  protected boolean createLog = true;
  protected boolean printLogDate = false;
  /**
   * Taken from the parent in create(); execSync and execAsync dereference it, so it must be set
   * before any run or progress update.
   */
  protected Shell shell;

  protected boolean showBusyCursorAtExec = false;

  protected String doneBtnName = "Done";
  protected String cancelBtnName = "Cancel";
  /**
   * Null unless createLog was true when create() ran; log, clear and export then do nothing.
   */
  protected SwtLogWidget logWidget;
  /**
   * Chooses a plain SwtLogWidget over the SwtLogFilterWidget; getStats only returns counts for the
   * filter widget.
   */
  private boolean useSimpleLogWidget = false;
  /**
   * Null unless createProgressBar was true at create(); setProgress then returns at once.
   */
  protected ProgressBar progressBar;
  protected Label progressTxt;

  /**
   * True from the switch in execute until the worker thread's finally block restores the idle
   * state.
   */
  protected boolean running = false;
  protected IRunnableWithProgress runnable;
  /**
   * Created once on the first run and reused by later runs; performInternal resets it through
   * getMonitor(true, true).
   */
  protected IProgressMonitor monitor;
  protected ILogHandler logHandler;
  private boolean createWaitingAnimation = false;
  private AnimatedGif waitingAnimation;

  Button btnCancelInfoLine;
  Button exportLogBtn;
  Button btnStart;
  Button btnCancel;
  Button btnExportLog;
  Button btnClearLog;

  List<String> buf = new ArrayList<>();
  List<LogLevel> bufLevel = new ArrayList<>();
  boolean asyncTriggered = false;
  private boolean createTaskInfo = true;
  /**
   * Default 800 by 300; a component of zero or less leaves that size hint unset.
   */
  private Point logWidgetSize=new Point(800, 300);
  
  protected boolean logSubTasks=true;
  public boolean getLogSubTasks()
  {
    return logSubTasks;
  }

  public void setLogSubTasks(boolean logSubTasks)
  {
    this.logSubTasks = logSubTasks;
  }

  /**
   * Creates an additional button to export log to file
   * 
   * @param value
   */
  public void setCreateExportLog(boolean value) {
    createExportLog = value;
  }

  /**
   * Creates a header for launching consisting of the four buttons Start,
   * Cancel, Clear Log, Export Log
   * 
   * @param value
   */
  public void setCreateLauncherHeader(boolean value) {
    createLauncherHeader = value;
  }

  /**
   * Shows busy cursor during execution of the main runnable
   * 
   * @param value
   */
  public void setShowBusyCursorAtExec(boolean value) {
    showBusyCursorAtExec = value;
  }

  /**
   * Creates an execution log
   * 
   * @param value
   */
  public void setCreateLog(boolean value) {
    createLog = value;
  }

  /**
   * Creates progress bar
   * 
   * @param value
   */
  public void setCreateProgressBar(boolean value) {
    createProgressBar = value;
  }

  /**
   * Sets whether log entries should include the date
   * 
   * @param value
   */
  public void setPrintLogDate(boolean value) {
    printLogDate = value;
  }

  public boolean isCreateTaskInfo() {
    return createTaskInfo;
  }

  public void setCreateTaskInfo(boolean createTaskInfo) {
    this.createTaskInfo = createTaskInfo;
  }

  /**
   * Goes through setProgress, so it does nothing without a progress bar or when the last shown
   * percentage is already 0.
   */
  public void resetProgress() {
    setProgress(0);
  }

  
  /**
   * Setting setters only take effect if called before this, since each section is built once here
   * in the order pre hook, launcher, task info, log, progress bar, post hook.
   */
  public void create(Composite parent_, int style) {
    Composite parent = parent_;
    shell = parent.getShell();
    // Pre step - in case sub classes needs to override before processing
    // starts
    createPre(parent);
    if (createLauncherHeader) {
      // The launcher always gets all four buttons; createExportLog does not affect it.
      createLauncher(parent);
    }
    if (createTaskInfo) {
        createTaskInfo(parent);
    }

    if (createLog) {
      createLog(parent);
    }

    if (createProgressBar) {
      createProgressBar(parent);
    }
    // Post step
    createPost(parent);
  }

  /**
   * Step that will be called after all other creation
   * 
   * This method can be overload to do some specific creation steps
   * 
   * @param parent
   */
  protected void createPost(Composite parent) {
  }

  /**
   * Step that will be called before any other creation
   * 
   * This method can be overload to do some specific creation steps
   * 
   * @param parent
   */
  protected void createPre(Composite parent) {
  }

  /**
   * Hook run on the calling thread; returning false aborts execute before the log is cleared or
   * the state changes.
   */
  protected boolean launchPre() {
    return true;
  }

  /**
   * Hook run on the worker thread after the job; the finally in execute restores the idle state
   * whatever it returns.
   */
  protected boolean launchPost() {
    return true;
  }

  public void setRunnable(IRunnableWithProgress runnable) {
    this.runnable = runnable;
  }

  protected void createLauncher(Composite parent) {
    // Create button icon toolbar
    Composite toolbar = new Composite(parent, SWT.NONE);
    toolbar.setLayout(new GridLayout(4, false));
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    toolbar.setLayoutData(data);

    btnStart = createLaunchToolbarItem(toolbar);
    btnCancel = createCancelToolbarItem(toolbar);
    btnClearLog = createClearLogToolbarItem(toolbar);
    btnExportLog = createExportLogToolbarItem(toolbar);
    
    // Applies idle enablement (Start on, Stop off) once the buttons exist; this also sets running
    // to false and canceled to true.
    changeRunningState(false);
    
  }

  /**
   * Creates the launch button
   * 
   * @param toolbar
   * @return The button
   */
  protected Button createLaunchToolbarItem(Composite toolbar) {
    Button btn = new Button(toolbar, SWT.PUSH);
    btn.setToolTipText("Start");
    btn.setImage(ImageUtil.getBitmapImage("img/play.png", SwtExecutionWidget.class));
    // Runs whichever runnable is set when clicked; execute ignores clicks while a run is active.
    btn.addListener(SWT.Selection, e -> execute(runnable));
    
    return btn;
  }

  /**
   * Creates the cancel button
   * 
   * @param toolbar
   * @return The button
   */
  protected Button createCancelToolbarItem(Composite toolbar) {
    Button btn = new Button(toolbar, SWT.PUSH);
    btn.setToolTipText("Stop Operation");
    btn.setImage(ImageUtil.getBitmapImage("img/terminate.png", SwtExecutionWidget.class));
    // Only raises the monitor's cancel flag; the running job must poll it to actually stop.
    btn.addListener(SWT.Selection, e -> {
      if (monitor != null) {
        monitor.setCanceled(true);
      }
    });
    
    return btn;
  }

  /**
   * Creates the clear log button
   * 
   * @param toolbar
   * @return A toolbar item
   */
  protected Button createClearLogToolbarItem(Composite toolbar) {
    Button btn = new Button(toolbar, SWT.PUSH);
    btn.setToolTipText("Clear Log");
    btn.setImage(ImageUtil.getImage("img/icon_clear_24x24.png", SwtExecutionWidget.class, 16, 16));
    btn.addListener(SWT.Selection, e -> {
      // Nothing to clear when there is no log or its buffer is empty, so no confirmation dialog
      // appears.
      if (logWidget == null || logWidget.getBuffer().isEmpty()) {
        return;
      }
      if (SwtUtil.openConfirmDlg(shell, "Clear Log", "Are you sure to clear the log?")) {
        clearLog();
        if (progressBar != null) {
          progressBar.setSelection(0);
        }
      }
    });
    
    return btn;
  }

  public void clearLog() {
    if (logWidget != null) {
      logWidget.clearLog();
    }
  }

  /**
   * Create the Export log button
   * 
   * @param toolbar
   * @return A toolbar item
   */
  protected Button createExportLogToolbarItem(Composite toolbar) {
    Button btn = new Button(toolbar, SWT.PUSH);
    btn.setToolTipText("Export Log");
    btn.setImage(ImageUtil.getImage("img/icon_export_24x24_2.png", SwtExecutionWidget.class, 16,16));
    btn.addListener(SWT.Selection, e -> {
      // Skips the save prompt when there is nothing to export.
      if (logWidget == null || logWidget.getBuffer().isEmpty()) {
        return;
      }
      String file = SwtUtil.promptFilePathSave("Export Log", "", shell);
      // A null or empty path from the prompt means the user cancelled, so no file is written.
      if ((file != null) && (!file.equals(""))) {
        FileWriter writer = null;
        try {
          writer = new FileWriter(file);
          writer.write(logWidget.getBuffer());
        } catch (Exception ex) {
          ExceptionUtil.wrap(ex);
        } finally {
          // The writer is closed in finally, so it is released even when the write fails.
          try {
            if (writer != null) {
              writer.close();
            }
          } catch (Exception ex) {
            ExceptionUtil.wrap(ex);
          }
        }
      }
    });
    
    return btn;
  }

  public void setLogSize(Point size)
  {
    logWidgetSize=size;
  }
  
  private void createLog(Composite parent) {
    Composite component = new Composite(parent, SWT.NONE);
    component.setLayout(new GridLayout());
    GridData data = new GridData(GridData.FILL_BOTH);
    // Each hint is applied on its own, e.g. a size of (0, 400) keeps the natural width and fixes
    // the height at 400.
    if (logWidgetSize.x > 0) {
      data.widthHint = logWidgetSize.x;

    }
    if (logWidgetSize.y > 0) {
      data.heightHint = logWidgetSize.y;
    }
    component.setLayoutData(data);
    logWidget = useSimpleLogWidget ? new SwtLogWidget() : new SwtLogFilterWidget();
    // A format given through setDateFormat before create() is applied here; later calls to that
    // setter update the widget directly.
    if (this.dateFormat != null) {
      logWidget.setDateFormat(dateFormat);
    }
    logWidget.setAutoScroll(true);
    logWidget.create(component);
  }

  private void createTaskInfo(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    // Three columns hold the working image or animation, the label pair and the cancel button; the
    // fourth holds the export button.
    if (createExportLog) {
      composite.setLayout(new GridLayout(4, false));
    } else {
      composite.setLayout(new GridLayout(3, false));
    }
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    composite.setLayoutData(data);

    // Show hourglass / animation
    if (createWaitingAnimation) {
      createWaitingAnimation(composite);
    } else {
      createWorkingImage(composite);
    }

    Composite composite2 = new Composite(composite, SWT.NONE);;
    composite2.setLayout(new GridLayout(1, false));
    data = new GridData(GridData.FILL_HORIZONTAL);
    composite2.setLayoutData(data);
    
    lblCurrentTask = new Label(composite2, SWT.NONE);
    data = new GridData(GridData.FILL_HORIZONTAL);
    lblCurrentTask.setText("");
    lblCurrentTask.setLayoutData(data);
    
    lblCurrentSubTask = new Label(composite2, SWT.NONE);
    data = new GridData(GridData.FILL_HORIZONTAL);
    lblCurrentSubTask.setText("");
    lblCurrentSubTask.setLayoutData(data);  

    // Created hidden; performInternal shows it only while a job runs and hides it afterwards.
    btnCancelInfoLine = new Button(composite, SWT.NONE);
    btnCancelInfoLine.setImage(ImageUtil.getBitmapImage("img/terminate.png", SwtExecutionWidget.class));
    btnCancelInfoLine.setToolTipText("Cancel");
    btnCancelInfoLine.addListener(SWT.Selection, e -> {
      if (isRunning()) {
        cancel();
      }
    });
    btnCancelInfoLine.setVisible(false);
    
    if (createExportLog) {
      // Created hidden; changeRunningState enables it only while no job runs.
      exportLogBtn = createExportLogToolbarItem(composite);
      exportLogBtn.setVisible(false);
    }
  }

  private void createWorkingImage(Composite composite) {
    
    Label imageLabel = new Label(composite, SWT.NONE);
    // The working icon is a display-owned system image, so it is shared and not created per
    // widget.
    Image image = composite.getDisplay().getSystemImage(SWT.ICON_WORKING);
    image.setBackground(imageLabel.getBackground());
    imageLabel.setImage(image);
    GridData data = new GridData();
    imageLabel.setLayoutData(data);
  }

  private void createWaitingAnimation(Composite parent) {
    waitingAnimation = new AnimatedGif("/img/waiting.gif", SwtExecutionWidget.class, parent);
  }

  protected void createProgressBar(Composite parent) {
    // Progress
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(3, false));
    GridData data = new GridData(GridData.FILL_HORIZONTAL);
    composite.setLayoutData(data);
    new Label(composite, SWT.NONE).setText("Progress: ");
    // Progress bar
    progressBar = new ProgressBar(composite, SWT.SMOOTH);
    data = new GridData(GridData.FILL_HORIZONTAL);
    progressBar.setLayoutData(data);
    progressBar.setMaximum(100);
    progressBar.setMaximum(0);
    progressTxt = new Label(composite, SWT.NONE);
    // Initial text uses a padded two-decimal format; setProgress later replaces it with a whole
    // percentage such as "42%".
    progressTxt.setText(String.format("%10.2f%%", 0.0));
    GridData gd = new GridData();
    gd.horizontalAlignment = 4;
    gd.grabExcessHorizontalSpace = true;
    progressBar.setLayoutData(gd);

  }

  /**
   * Start execution of the job
   * 
   */
  public final void execute(IRunnableWithProgress runnable) {
    // A second start while a run is active is ignored.
    if (isRunning()) {
      return;
    }
    // Do the pre step
    if (!launchPre()) {
      return;
    }
    // Clear the log
    clearLog();
    // Switches the gui to running state
    changeRunningState(true);

    // The job runs off the GUI thread so the display stays responsive; widget access from it goes
    // through execAsync and execSync.
    Thread t = new Thread(() -> {
      try {
        // Invoke the execution
        performInternal(runnable);
        
        // Do the post step
        if (!launchPost()) {
          return;
        }
      } finally {
        // Restores the idle state even when performInternal or launchPost throws.
        changeRunningState(false);
      }
    });
    t.start();
  }

  /**
   * Changes the gui to running state or non-running states
   */
  private void changeRunningState(boolean running) {
    // Both flags change on the calling thread, which may be the worker thread, before any GUI work
    // is queued.
    this.running = running;
    canceled = !running;

    // The animation exists only when the waiting animation was chosen before create().
    if (waitingAnimation != null) {
      if (running) {
        waitingAnimation.startAnimation();
      } else {
        waitingAnimation.stopAnimation();
      }
    }
    // Enablement and cursor changes run through SwtUtil.runInGui and then execSync, which runs
    // them on the display thread and waits for them; nothing happens if the shell is disposed.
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
          if (btnCancelInfoLine != null) {
            btnCancelInfoLine.setEnabled(running);
          }
          if (exportLogBtn != null) {
            exportLogBtn.setEnabled(!running);
          }
          // Change the state of the progress controls
          if (running) {
            // Set progress bar to zero
            if (progressBar != null) {
              // Each new run starts its bar from zero.
              progressBar.setSelection(0);
            }
            // Show busy cursor if demanded
            if (showBusyCursorAtExec) {
              Cursor cursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT);
              shell.setCursor(cursor);
            }
          } else {
            // Disable busy cursor if demanded
            if (showBusyCursorAtExec) {
              Cursor cursor = shell.getDisplay().getSystemCursor(SWT.CURSOR_ARROW);
              shell.setCursor(cursor);
            }
            // The bar is checked for disposal because this idle switch can arrive after the window
            // has closed.
            if (progressBar != null && !progressBar.isDisposed()) {
              progressBar.setState(SWT.NORMAL);
            }
          }
        });
      }
      
    }, shell);
  }

  /**
   * Runs the job internally
   * 
   * @throws IbeeException
   */
  private void performInternal(IRunnableWithProgress runnable) throws IbeeException {
    // A null job returns silently; execute still switches the state on and back off.
    if (runnable == null) {
      return;
    }
    // Reuses the single monitor and resets it when it implements IResetAble, so a cancel from an
    // earlier run need not carry over.
    monitor = getMonitor(true,true);
    setTaskName("");
    setSubTaskName("");
    setProgress(0.0);
    
    try {
      // The pushed context is popped in finally, so the job and any code it calls can fetch the
      // log handler and the monitor from ContextStack only during the run.
      ContextStack.appendContext("exec");
      ContextStack.setCurrentContextValue(ILogHandler.class, getLogHandler());
      ContextStack.setCurrentContextValue(IProgressMonitor.class, monitor);
      
      if (btnCancelInfoLine != null) {
        // Queued asynchronously so the worker does not wait on the display thread before starting
        // the job.
        execAsync(() -> btnCancelInfoLine.setVisible(true));
      }
      runnable.run(monitor);
    } catch (Exception e) {
      // A failing job marks the monitor cancelled, so isCancelled reports true afterwards; the
      // exception then goes to ExceptionUtil.wrap.
      monitor.setCanceled(true);
      ExceptionUtil.wrap(e);
    } finally {
      if (btnCancelInfoLine != null) {
        execAsync(() -> btnCancelInfoLine.setVisible(false));
      }
      ContextStack.popContext();
    }
  }

  /**
   * With create false this can return null before the first run; reset only affects monitors
   * implementing IResetAble.
   */
  public IProgressMonitor getMonitor(boolean create, boolean reset) {
    if (create && monitor==null) {
      monitor = createMonitor();
    }
    if (reset && monitor instanceof IResetAble) {
      ((IResetAble)monitor).reset();
    }
    return monitor;
  }

  protected IProgressMonitor createMonitor() 
  {
    // Uses the monitoredLevels list as it is now; because the monitor is reused, later changes to
    // that list do not reach it.
    TopLevelMonitor monitor = new TopLevelMonitor(monitoredLevels);
    monitor.setProgressListener(new TopLevelMonitor.Listener() {
      
      // Each listener callback ignores the level and forwards to the single pair of labels or the
      // single bar.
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
   * Both labels are created together in createTaskInfo, so checking the sub-task label also guards
   * the task label; without a task info line, names are dropped.
   */
  private void setTaskName(String name) {

    if (lblCurrentSubTask != null) {
      execAsync(() -> lblCurrentTask.setText(name));
    }

  }

  private void setSubTaskName(String name) {

    if (lblCurrentSubTask != null) {
      execAsync(() -> lblCurrentSubTask.setText(name));
    }

  }

  /**
   * True while an asyncExec update is queued and has not yet started.
   */
  private volatile boolean progressUpdateOngoing=false;
  /**
   * Last requested percentage; starting at -1 makes the first call, even with 0, schedule an
   * update.
   */
  private volatile int progressPercent = -1;
  private void setProgress(double value) {
    if (progressBar == null) {
      return;
    }
    // Truncates a fraction into whole percent, e.g. 0.451 and 0.459 both give 45, so the second
    // call returns at the next check.
    int percent = (int)(value * 100.0);
    if (percent == progressPercent) {
      return;
    }
    progressPercent = percent;
    // Only one pending gui update at a time; it shows the latest percentage
    if (progressUpdateOngoing) {
      return;
    }
    progressUpdateOngoing=true;
    execAsync(() -> {
      // The flag is cleared before the percent is read so a new value arriving from here on either
      // schedules a fresh update or is shown by this one.
      progressUpdateOngoing=false;
      int shownPercent = progressPercent;
      progressTxt.setText(String.format("%d%%", shownPercent));
      progressBar.setSelection(shownPercent);
      progressTxt.requestLayout();
    });
  }

  /**
   * Blocks the caller until the display thread has run the task; does nothing once the shell is
   * disposed.
   */
  private void execSync(Runnable run) {
    if (shell.isDisposed()) {
      return;
    }
    shell.getDisplay().syncExec(run);
  }

  /**
   * The shell is checked again inside the queued task because it can be disposed between queuing
   * and running.
   */
  private void execAsync(Runnable run) {
    if (shell.isDisposed()) {
      return;
    }
    shell.getDisplay().asyncExec(() -> {
      if (!shell.isDisposed()) {
        run.run();
      }
    });
  }

  public void log(String msg) {
    log(msg, LogLevel.INFO);
  }
  
  /**
   * Created lazily once and shared by all runs through ContextStack.
   */
  public ILogHandler getLogHandler() {
    if (logHandler == null) {
      logHandler = createLogHandler();
    }
    return logHandler;
  }
  
  protected ILogHandler createLogHandler() {
    ILogHandler logHandler = new ALogHandler() {

      @Override
      public void log(String msg, LogLevel level) {
        SwtExecutionWidget.this.log(msg, level);
      }
    };
    return logHandler;

  }
  /**
   * Messages are dropped when no log widget was created.
   */
  public void log(String msg, LogLevel level) {
    if (logWidget == null) {
      return;
    }
    LogEntry entry = new LogEntry(msg, level);
    logWidget.append(entry);
  }

  /**
   * Per-level counts exist only for the filter widget; otherwise a new empty map is returned.
   */
  public Map<LogLevel, Integer> getStats() {
    if (logWidget instanceof SwtLogFilterWidget) {
      SwtLogFilterWidget logFilterWidget = (SwtLogFilterWidget) logWidget;
      return logFilterWidget.getStats();
    }
    return new HashMap<LogLevel, Integer>();
  }

  /**
   * While a job runs, shows an info dialog and refuses by returning false.
   */
  public boolean done() {
    if (running) {
      SwtUtil.showInfo("Info", "Task is still running", shell);
      return false;
    }
    return true;
  }

  /**
   * Only requests cancellation through the monitor and always returns false.
   */
  public boolean cancel()
  {
    if (running && monitor != null) {
      monitor.setCanceled(true);
    }
    return false;
  }

  public void setDoneButtonName(String name) {
    this.doneBtnName = name;
  }

  public void setCancelButtonName(String name) {
    this.cancelBtnName = name;
  }


  public boolean isRunning()
  {
    return running;
  }

  /**
   * The monitor's flag stays set after a run ends until the next run resets the monitor.
   */
  public boolean isCancelled() {
    if (monitor != null) {
      return monitor.isCanceled();
    }  else {
      return false;
    }
  }
  
  public boolean isDone() {
    return !running;
  }

  private int nrOfTasks;

  public void setNrOfTasks(int nr) {
    nrOfTasks = nr;
  }
  
  /**
   * Kept so createLog can apply it when it is set before create().
   */
  private DateFormat dateFormat;

  public void setDateFormat(DateFormat format) {
    this.dateFormat = format;
    if (logWidget != null) {
      logWidget.setDateFormat(format);
    }
  }

  /**
   * Default monitors level 1 only; it is read once, when the first run builds the monitor.
   */
  private List<Integer> monitoredLevels = Arrays.asList(1);

  public List<Integer> getMonitoredLevels() {
    return monitoredLevels;
  }

  public void setMonitoredLevels(List<Integer> monitoredLevels) {
    this.monitoredLevels = monitoredLevels;
  }

  public void setMonitorOnlyTopLevel(boolean value) {
    monitoredLevels = Arrays.asList(1);
  }

  /**
   * Must be set before create(), which chooses between the animation and the static working image.
   */
  public void setShowWaitingAnimation(boolean value) {
    createWaitingAnimation = value;
  }

  public boolean isUseSimpleLogWidget() {
    return useSimpleLogWidget;
  }

  /**
   * Must be set before create(), which picks the log widget type once.
   */
  public void setUseSimpleLogWidget(boolean useSimpleLogWidget) {
    this.useSimpleLogWidget = useSimpleLogWidget;
  }
}
