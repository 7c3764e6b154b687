/*
 * Runs an IRunnableWithProgress on a background thread while a dialog shows the current task name
 * and a timestamped log. execute opens the dialog and then starts a thread that calls perform.
 * perform builds a monitor whose beginTask, setTaskName and done calls reach the widgets through
 * Display.asyncExec, because only the UI thread may touch them. The volatile running and canceled
 * flags are shared between the two threads. prepareDone refuses to close while running is set, and
 * the cancel action only sets canceled, which the runnable has to poll through isCanceled.
 */
package net.prirorix.ibee.swt.core.dialog;

import java.util.Date;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DlgExecution extends ADialog {

	private Label currentTask;
	private Button btnCancel;
	/**
	 * The UI thread writes this through the monitor's setCanceled and the worker reads it, hence
	 * volatile.
	 */
	private volatile boolean canceled = false;
	private Text log;

	/**
	 * perform sets this before the runnable starts. The monitor's done clears it, and so does a
	 * throwing runnable; it decides whether the dialog may close.
	 */
	private volatile boolean running = false;
	private IRunnableWithProgress runnable;
	/**
	 * perform creates this on the worker thread. It stays null until then, which
	 * performDialogCancel checks.
	 */
	private IProgressMonitor monitor;
	
	public DlgExecution(Shell parent, String title) {
		super(parent, title);
	}
	
	public void execute(IRunnableWithProgress runnable) throws IbeeException {
		this.runnable = runnable;
		this.blocking = false;
		// The worker starts only after open() returns, so the shell and the widgets it updates
		// already exist.
		this.open();
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// Reset for each run so that a cancel from an earlier execution does not stop
					// this one.
					canceled = false;
					perform();
				} catch (IbeeException e) {
					// If the user has already closed the dialog, nothing is reported, since SWT
					// rejects calls on disposed widgets.
					if (!getShell().isDisposed()) {
						setTaskName("Failed");
						log("Execution failed: " + e.getMessage());
					}
				}
			}
			
		};
		t.start();		
	}

	
	/**
	 * Top to bottom: a heading, a two-column row with the system working icon and the current-task
	 * label, the log area, then the buttons from createCtrl.
	 */
	public void createContents(Composite parent) {
		super.setDoPack(true);
	    Label title = new Label(parent, SWT.NONE);
	    title.setText("Execution in progress, please wait ...");
	    GridData data = new GridData();
	    data.horizontalIndent = 10;
	    data.verticalIndent = 10;
	    title.setLayoutData(data);
	    
	    Composite composite = new Composite(parent, SWT.NONE);
	    composite.setLayout(new GridLayout(2, false));
	    data = new GridData(GridData.FILL_HORIZONTAL);
	    composite.setLayoutData(data);
	    
	    Label imageLabel = new Label(composite, SWT.NONE);
	    Image image = getShell().getDisplay().getSystemImage(SWT.ICON_WORKING);
	    image.setBackground(imageLabel.getBackground());
	    imageLabel.setImage(image);
	    data = new GridData();
	    imageLabel.setLayoutData(data);
	    
	    createInfo(composite);
	    
	    super.setDoneButtonName("Close");
	    super.setCancelButtonName("Cancel Execution");
		createLog(parent);
		createCtrl(parent);
		
	}
	
	private void createLog(Composite parent) {
		log = new Text(parent, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
	    GridData data = new GridData(GridData.FILL_BOTH);
	    // FILL_BOTH makes the log take any extra space, with a floor of 400 pixels in height.
	    data.minimumHeight = 400;
	    log.setLayoutData(data);
	}

	private void createInfo(Composite parent) {
	    Composite composite = new Composite(parent,SWT.NONE);
	    GridLayout layout = new GridLayout(1, false);
	    composite.setLayout(layout);
	    GridData data = new GridData(GridData.FILL_HORIZONTAL);
	    composite.setLayoutData(data);
	    currentTask = new Label(composite,SWT.NONE);
	    data = new GridData(GridData.FILL_HORIZONTAL);
	    // A 600-pixel minimum gives task names room once the dialog is packed.
	    data.minimumWidth = 600;
	    currentTask.setLayoutData(data);
	}

	
	
	/**
	 * Runs on the worker thread. With no runnable it returns at once and running stays false. Any
	 * exception from the runnable, checked or not, is printed and clears running so the dialog may
	 * close. It is then rethrown as an IbeeException for execute's thread to report.
	 */
	private void perform()throws IbeeException {
		if (runnable == null) {
			return;
		}
		monitor = new IMonitor() {
			// Work amounts and subtask names are ignored; the dialog shows only task names and log
			// lines.
			@Override
			public void worked(int work) {
			}
			@Override
			public void subTask(String name) {

			}
			@Override
			public void setTaskName(String name) {
				DlgExecution.this.setTaskName(name);
			}
			@Override
			public void setCanceled(boolean value) {
				canceled = value;
			}
			@Override
			public boolean isCanceled() {
				return canceled;
			}
			@Override
			public void internalWorked(double work) {
			}
			@Override
			public void done() {
				// done may arrive after the dialog was closed, and then nothing is updated.
				if (getShell().isDisposed()) {
					return;
				}
				running = false;
				setTaskName("Finished");
				log("Execution finished");
			}
			@Override
			public void beginTask(String name, int totalWork) {
				setTaskName(name);
				log("Start Task '" + name + "'");
			}
		};
		running = true;
		try {
			runnable.run(monitor);
		} catch (Exception e) {
			running = false;
			e.printStackTrace();
			throw new IbeeException(e);
		}
	}

	/**
	 * Called from the worker thread, so the label update is posted to the UI thread without
	 * waiting. For example, "Finished" shows as "Current Task: Finished".
	 */
	private void setTaskName(final String text) {
		if (getShell().isDisposed()) {
			return;
		}
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				currentTask.setText("Current Task: " + text);
			}
		});
	}

	/**
	 * Each entry gets the Date.toString() of the moment the UI thread runs it and ends with a
	 * newline.
	 */
	public void log(final String msg) {
		shell.getDisplay().asyncExec(new Runnable() { 
			@Override
			public void run() {
				log.append((new Date()).toString() + ": " + msg + "\n");
			}
		});
	}

	@Override
	protected boolean prepareDone() {
		if (running) {
			SwtUtil.showInfo("Info", "Pycatshoo is still running", shell);
			return false;
		}
		return true;
	}

	/**
	 * The monitor only raises the flag, so the runnable stops only if it checks isCanceled. Before
	 * perform creates the monitor, or once running is cleared, nothing happens.
	 */
	@Override
	protected void performDialogCancel() {
		if (running && monitor != null) {
			monitor.setCanceled(true);
		}
	}

}
