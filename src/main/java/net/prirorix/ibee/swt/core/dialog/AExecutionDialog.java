/*
 * Base for dialogs that gather settings in fields checked by a SwtFieldCreator and run a task
 * inside an SwtExecutionWidget with log, task info and progress bar. createContents builds the
 * configuration section, the execution widget and a single Close button, in that order. The
 * widget's runnable re-validates the fields, calls perform and then finished. allowClose refuses
 * any close while the task runs. The checker helpers attach error messages to fields, and isValid
 * reports them before launch.
 */
package net.prirorix.ibee.swt.core.dialog;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Supplier;

import net.prirorix.ibee.core.log.IFileBasedLogger;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.swt.core.field.FileField;
import net.prirorix.ibee.swt.core.field.SwtFieldCreator;
import net.prirorix.ibee.swt.core.handler.BatchLogHandler;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.swt.core.widgets.SwtExecutionWidget;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AExecutionDialog extends ADialog {

	protected String mBtnCloseName = "Close";
	protected Button btnClose;
	protected SwtFieldCreator creator;
	protected SwtExecutionWidget execWidget;

	protected boolean batchLog = false;

	/**
	 * When true, finished shows a completion message unless a cancellation message was already
	 * shown.
	 */
	private boolean displayEndInfoDialog = false;

	/**
	 * Method called before executing user task
	 * 
	 * @return true to continue, false to abort
	 */
	protected boolean launchPre() {
		return true;
	}

	/**
	 * Method called after executing user task
	 * 
	 * @return true to continue, false to abort
	 */
	protected boolean launchPost() {
		return true;
	}

	/**
	 * Called if the dialog should display an information dialog at the end of the execution
	 * This dialog can be overwritten by the finished() method
	 * @param display
	 */
	public void setDisplayEndInfoDialog(boolean display) {
		this.displayEndInfoDialog = display;
	}
	
	public AExecutionDialog(Shell parent, String title) {
		this(parent, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL, title);
	}

	public AExecutionDialog(Shell parent, int style, String title) {
		super(parent, style, title);
		this.creator = new SwtFieldCreator();
		this.creator.setShowDescription(true);
	}

	@Override
	public boolean allowClose() {
		if (this.isRunning()) {
			SwtUtil.openInfoDlg(this.shell, "Execution in progress", "Execution in progress, please wait...");
			return false;
		} else {
			return true;
		}
	}

	private boolean isRunning() {
		if (this.execWidget != null) {
			if (this.execWidget.isRunning()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void createContents(Composite parent) {
		createConfigSection(parent);
		createLaunchWidget(parent);
		createCtrl(parent);
	}

	public void createLaunchWidget(Composite parent) {
		execWidget = createControl(parent);
		// Validation is checked again when the runnable executes, and finished runs only after
		// perform returns normally.
		IRunnableWithProgress runnable = progress -> {
			if (!isValid(creator)) {
				return;
			}
			perform(execWidget, progress);
			finished();
		};
		execWidget.setRunnable(runnable);
	}

	protected SwtExecutionWidget createControl(Composite parent) {
		SwtExecutionWidget exec = new SwtExecutionWidget() {

			@Override
			protected boolean launchPre() {
				if (!AExecutionDialog.this.isValid(AExecutionDialog.this.creator)) {
					return false;
				}
				return AExecutionDialog.this.launchPre();
			}

			@Override
			protected boolean launchPost() {
				// The log handler's file is reset to null before the subclass's launchPost runs.
				if (this.logHandler instanceof IFileBasedLogger) {
					((IFileBasedLogger)this.logHandler).setFile(null);
				}
				return AExecutionDialog.this.launchPost();
			}

			@Override
			protected ILogHandler createLogHandler() {
				// With batchLog set, output goes to a BatchLogHandler on the widget's log widget
				// instead of the default handler.
				if (batchLog) {
					return new BatchLogHandler(null, this.logWidget);
				}
				return super.createLogHandler();
			}

		};
		configureExecutionWidget(exec);
		// The widget is built with the dialog's shell style.
		exec.create(parent, style);
		return exec;
	}

	/**
	 * Defaults that subclasses can override to change which parts the execution widget creates.
	 */
	protected void configureExecutionWidget(SwtExecutionWidget exec) {
		exec.setCreateLauncherHeader(true);
		exec.setCreateLog(true);
		exec.setCreateTaskInfo(true);
		exec.setLogSize(new Point(-1, -1));
		exec.setCreateProgressBar(true);
		exec.setLogSubTasks(true);
	}

	@Override
	protected void createCtrl(Composite parent) {
		Composite compositeCtrl = new Composite(parent, SWT.NONE);
		GridData gridData = null;
		gridData = new GridData(GridData.HORIZONTAL_ALIGN_END);
		compositeCtrl.setLayoutData(gridData);
		compositeCtrl.setLayout(new GridLayout(1, false));

		if (mBtnCloseName != null && mBtnCloseName.length() > 0) {
			btnClose = new Button(compositeCtrl, SWT.NONE);
			btnClose.setText(mBtnCloseName);
			btnClose.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetSelected(SelectionEvent event) {
					close();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}

			});
		}
	}

	/**
	 * A non-null message from the creator means some field failed; it is shown to the user and the
	 * configuration counts as invalid.
	 */
	public boolean isValid(SwtFieldCreator creator) {
		String msg = creator.getErrorMsg();
		if (msg != null) {
			SwtUtil.showInfo("Invalid Configuration", msg, shell);
			return false;
		}
		return true;
	}

	protected <T> void addFieldNotEmptyChecker(FieldData<T> field, Function<FieldData<T>, Boolean> toCheck) {
		field.addFieldChecker(new FieldData.FieldChecker<T>() {

			@Override
			public String getErrorMsg(FieldData<T> field) {
				// A false result from toCheck turns the check off, and null means no error.
				if (!toCheck.apply(field)) {
					return null;
				}
				if (field.isEmpty()) {
					return "Value must not be empty";
				}
				return null;
			}

		});
	}

	protected void addFileExtensionChecker(FileField field, Function<FileField, Boolean> toCheck,
			Supplier<String[]> allowedExtensions) {
		field.addFieldChecker(new FieldData.FieldChecker<String>() {

			@Override
			public String getErrorMsg(FieldData<String> f) {
				if (!toCheck.apply(field)) {
					return null;
				}
				String value = field.getValue();
				// An empty path passes, so this checker is normally paired with a not-empty
				// checker. With extensions {"csv","txt"}, a failing value yields "File must have
				// extension 'csv;txt'".
				if (value == null || value.equals("")) {
					return null;
				}
				String[] extensions = allowedExtensions.get();
				if (!Arrays.asList(extensions).stream().anyMatch(ext -> FileUtil.hasExtension(value, ext))) {
					String str = String.join(";", extensions);
					return "File must have extension '" + str + "'";
				}
				return null;
			}
		});
	}

	protected void addFileExistsChecker(FileField field, Function<FieldData<String>, Boolean> toCheck) {
		field.addFieldChecker(new FieldData.FieldChecker<String>() {

			@Override
			public String getErrorMsg(FieldData<String> field) {
				if (!toCheck.apply(field)) {
					return null;
				}
				// An empty value is left to other checkers; only a non-empty path is tested on
				// disk.
				if (field.isEmpty()) {
					return null;
				}
				if (!FileUtil.fileExists(field.getValue())) {
					return "File '" + field.getValue() + "' does not exist";
				}

				return null;
			}
		});
	}

	public abstract void createConfigSection(Composite parent);

	public abstract void perform(SwtExecutionWidget exec, IProgressMonitor progress);

	protected void finished() {
		// A cancellation message takes precedence, so at most one of the two info dialogs appears.
		boolean errorDialogOppended = this.openDialogIfProblemOrCancelled();
		if (!errorDialogOppended && this.displayEndInfoDialog) {
			openDialogAtEnd();
		}
	}

	private boolean openDialogIfProblemOrCancelled() {
		if (this.execWidget.isCancelled()) {
			SwtUtil.openInfoDlg(this.shell, "Cancelled", "'" + mTitle + "' has been cancelled.");
			return true;
		}
		return false;
	}

	private void openDialogAtEnd() {
		// syncExec shows the message on the UI thread and waits, so finished may be called from a
		// non-UI thread.
		getShell().getDisplay().syncExec(() -> {
			SwtUtil.showInfo(this.getTitle() + " finished", "Execution of '" + this.getTitle() + "' finished.",
					getShell());
		});
	}

}
