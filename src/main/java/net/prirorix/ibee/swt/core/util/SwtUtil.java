/*
 * Helpers for SWT and JFace user interfaces. The runInGui overloads run a task on the shell's
 * display thread: directly when the caller is already on that thread, otherwise through a blocking
 * syncExec that returns the result or rethrows the captured exception on the caller's thread. The
 * dialog, prompt, show and hide helpers are built on that mechanism, while runInGuiNonBlocking and
 * the show* message helpers queue work with asyncExec and return at once. SWT colors made by
 * toSwtColor are kept in one shared cache until disposeSwtTranslations frees them all. Error text
 * for dialogs is assembled by walking an exception's cause chain.
 */
package net.prirorix.ibee.swt.core.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.swt.core.dialog.ICallable;
import net.prirorix.ibee.swt.core.dialog.ICallableWithProgress;
import net.prirorix.ibee.swt.core.dialog.ICallableWithoutError;
import net.prirorix.ibee.swt.core.dialog.IRunnable;
import net.prirorix.ibee.swt.core.dialog.IRunnableWithProgress;
import net.prirorix.ibee.swt.core.dialog.IRunnableWithoutError;
import net.prirorix.ibee.swt.core.dialog.SwtConfirmationDlg;
import net.prirorix.ibee.swt.core.field.FieldData;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SwtUtil {

	/**
	 * Cache of SWT colors keyed by strings such as "r10g20b30a200". The cache owns every Color it
	 * holds: toSwtColor adds entries and disposeSwtTranslations disposes and removes all of them.
	 */
	private static Map<String, Color> sSwtColors = new HashMap<String, Color>();

	public static void addFieldColoring(FieldData<?> field, final Color colorValid, final Color colorInvalid) {
		// The listener colors the field's control by its validation state: a non-null error
		// message selects colorInvalid, and anything else selects colorValid.
		FieldData.IModifiedListener listener = value -> {

			if (field.getControl() == null) {
				return;
			}

			if (field.getErrorMsg() != null) {
				field.getControl().setBackground(colorInvalid);
			} else {
				field.getControl().setBackground(colorValid);
			}

		};

		field.addModifiedListener(listener);
		// Calling the listener once right after registering gives the control its correct
		// background before the user's first edit.
		listener.modified(field.getValue());
	}

	/**
	 * Returns the larger of the control's own preferred size and the size of each descendant,
	 * taken per axis and not summed. For example, own 100x20 with a child of 80x40 gives 100x40.
	 * The returned Point comes from computeSize and is changed in place.
	 */
	public static Point computesize(Control c) {
		Point size = c.computeSize(-1, -1, true);
		if (c instanceof Composite) {
			Composite comp = (Composite) c;
			for (Control cChild : comp.getChildren()) {
				Point cSize = computesize(cChild);
				if (cSize.x > size.x) {
					size.x = cSize.x;
				}
				if (cSize.y > size.y) {
					size.y = cSize.y;
				}
			}
			return size;
		} else {
			return size;
		}
	}

	/**
	 * Returns the MessageBox result, which is SWT.YES, SWT.NO or SWT.CANCEL, so callers compare
	 * against those constants.
	 */
	public static int confirmWithCancel(final String title, final String question, final Shell shell) {
		return runInGui(new ICallableWithoutError<Integer>() {

			@Override
			public Integer call() {
				MessageBox messageBox = new MessageBox(shell, SWT.ICON_QUESTION | SWT.YES | SWT.NO | SWT.CANCEL);
				messageBox.setMessage(question);
				messageBox.setText(title);

				return messageBox.open();
			}
		}, shell);
	}

	public static GridLayout createLayout(int cols, boolean equal) {
		return createLayout(cols, equal, 1);
	}

	public static GridLayout createLayout(int cols, int margin) {
		return createLayout(cols, false, margin);
	}

	/**
	 * GridLayout adds marginLeft to marginWidth, and marginTop and marginBottom to marginHeight,
	 * so setting both kinds makes the inset on each edge twice the margin. For example, margin 5
	 * leaves 10 pixels.
	 */
	public static GridLayout createLayout(int cols, boolean equal, int margin) {
		GridLayout layout = new GridLayout(cols, equal);
		layout.marginBottom = margin;
		layout.marginTop = margin;
		layout.marginLeft = margin;
		layout.marginRight = margin;
		layout.marginWidth = margin;
		layout.marginHeight = margin;
		return layout;
	}

	public static GridData createLayoutData(int width) {
		GridData data = new GridData(1);
		data.widthHint = width;
		data.grabExcessHorizontalSpace = false;
		return data;
	}

	/**
	 * Must run on the UI thread, because Display.getCurrent returns null on other threads. A
	 * leading "/" makes the rest a raw case-insensitive regex, shown in blue. Blank input gives a
	 * pattern that matches everything. Any other input is a prefix glob. Red text with a null
	 * return marks an invalid pattern, so callers must handle null.
	 */
	public static Pattern createPatternAndHighlightText(String patternS, Text text) {

		Pattern pattern = null;
		if (patternS.startsWith("/")) {
			try {
				pattern = Pattern.compile(patternS.substring(1), Pattern.CASE_INSENSITIVE);
				text.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
			} catch (PatternSyntaxException e) {
				pattern = null;
				text.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			}
		} else if (patternS.trim().equals("")) {
			pattern = Pattern.compile("");
			text.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		} else {
			// Each "*" becomes [\w]*, and other regex characters are left unescaped. For example,
			// "ab*c" compiles as "^ab[\w]*c", which matches "abxyzc..." from the start only and
			// ignores case.
			patternS = patternS.replaceAll("\\*", "[\\\\w]*");
			try {
				pattern = Pattern.compile("^" + patternS, Pattern.CASE_INSENSITIVE);
				text.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
			} catch (PatternSyntaxException e) {
				pattern = null;
				text.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
			}
		}
		return pattern;
	}

	/**
	 * After this call, every Color previously returned by toSwtColor is disposed and must not be
	 * used. Later calls to toSwtColor allocate fresh colors.
	 */
	public static void disposeSwtTranslations() {
		for (String color : sSwtColors.keySet()) {
			sSwtColors.get(color).dispose();
		}
		sSwtColors.clear();
	}

	public static void enableWidget(Control control, boolean value, boolean recursive) {
		control.setEnabled(value);

		// Without recursion, only the given control changes, even if it is a Composite.
		if ((!recursive) || (!(control instanceof Composite))) {
			return;
		}

		Composite composite = (Composite) control;
		for (Control childControl : composite.getChildren()) {
			enableWidget(childControl, value, recursive);
		}
	}

	/**
	 * Replaces any layout data the control already has.
	 */
	public static void fillHorizontal(Control c) {
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		c.setLayoutData(data);
	}

	/**
	 * Runs on the control's shell thread. If that shell is disposed, the runInGui overload does
	 * nothing.
	 */
	public static void hide(final Control c) {
		runInGui(new IRunnableWithoutError() {
			@Override
			public void run() {
				c.setVisible(false);
			}
		}, c.getShell());
	}

	/**
	 * Each entry may hold several extensions joined by ";", and every part lacking "*." gets that
	 * prefix. For example, {"txt;csv", "*.xml", "*"} becomes {"*.txt;*.csv", "*.xml", "*.*"}. A
	 * null array is returned as null, and a new array is built otherwise. The function is
	 * idempotent, so normalizing twice is harmless.
	 */
	private static String[] normalizeFileExtensions(String[] ext) {
		// cast all file extensions to *.someExtension
		if (ext != null) {
			String[] normalized = new String[ext.length];
			int index = 0;
			for (String extGroup : ext) {
				boolean firstRun = true;
				String extension = "";
				for (String subExtension : extGroup.split(";")) {
					if (subExtension != null && !subExtension.startsWith("*.")) {
						subExtension = "*." + subExtension;
					}
					if (firstRun) {
						extension = subExtension;
						firstRun = false;
					} else {
						extension += ";" + subExtension;
					}
				}
				normalized[index] = extension;
				index++;
			}
			ext = normalized;
		}
		return ext;
	}

	public static boolean openConfirmDlg(final Shell shell, final String title, final String msg) {
		// Returns true only when the user presses OK. This overload calls shell.getDisplay()
		// without a shellValid check, so the shell must be non-null.
		return runInGui(new ICallableWithoutError<Boolean>() {

			@Override
			public Boolean call() {
				return MessageDialog.openConfirm(shell, title, msg);
			}
		}, shell);
	}

	public static void openErrorDlg(final Shell shell, final String title, final String msg) {
		runInGui(new IRunnableWithoutError() {

			@Override
			public void run() {
				MessageDialog.openError(shell, title, msg);
			}
		}, shell);
	}

	public static void openInfoDlg(final Shell shell, final String title, final String msg) {
		runInGui(new IRunnableWithoutError() {

			@Override
			public void run() {
				MessageDialog.openInformation(shell, title, msg);
			}
		}, shell);
	}

	public static String openInputDlg(final Shell shell, final String title, final String prompt) {
		return runInGui(new ICallableWithoutError<String>() {

			@Override
			public String call() {
				InputDialog inputDialog = new InputDialog(shell, title, prompt, "", null);
				// Returns null when the dialog is cancelled, and the typed text, possibly empty,
				// on OK.
				if (inputDialog.open() == Window.OK) {
					return inputDialog.getValue();
				}
				return null;
			}
		}, shell);
	}

	public static boolean openQuestionDlg(final Shell shell, final String title, final String msg) {
		return runInGui(new ICallableWithoutError<Boolean>() {

			@Override
			public Boolean call() {
				return MessageDialog.openQuestion(shell, title, msg);
			}
		}, shell);
	}

	public static void openWarningDlg(final Shell shell, final String title, final String msg) {
		runInGui(new IRunnableWithoutError() {

			@Override
			public void run() {
				MessageDialog.openWarning(shell, title, msg);
			}
		}, shell);
	}

	/**
	 * The initial directory is set only if prePath exists. The result is the chosen path, or null
	 * when the dialog is cancelled.
	 */
	public static String promptDirPath(final String title, final String prePath, final Shell shell, final int style) {
		return runInGui(new ICallableWithoutError<String>() {

			@Override
			public String call() {

				DirectoryDialog dirDialog = new DirectoryDialog(shell, style);
				String filePath = prePath;
				if (filePath != null && FileUtil.fileExists(filePath)) {
					dirDialog.setFilterPath(filePath);
				}
				dirDialog.setText(title);
				return dirDialog.open();
			}
		}, shell);
	}

	public static String promptDirPathRead(String title, String prePath, Shell shell) {
		return promptDirPath(title, prePath, shell, SWT.OPEN);
	}

	public static String promptDirPathSave(String title, String prePath, Shell shell) {
		return promptDirPath(title, prePath, shell, SWT.SAVE);
	}

	/**
	 * The shared implementation behind promptFilePathRead and promptFilePathSave. It sets the
	 * filters and then derives the start directory, file name and selected filter from prePath.
	 */
	private static String promptFilePath(final String title, final String prePath, final Shell shell,
		final int style, final String[] ext, final String[] extLabels) {
		return runInGui(new ICallableWithoutError<String>() {

			@Override
			public String call() {
				FileDialog fileDialog = new FileDialog(shell, style);
				fileDialog.setText(title);

				// file filters
				if (ext != null && ext.length > 0) {
					// Labels are used only when there is exactly one per extension entry. Each
					// label reads like "Text files (.txt)", since removeLeadingAlias strips the
					// leading "*" from "*.txt".
					if (extLabels != null && extLabels.length == ext.length) {
						String[] labels = new String[ext.length];
						for (int i = 0; i < ext.length; i++) {
							labels[i] = String.format("%s (%s)", extLabels[i], removeLeadingAlias(ext[i]));
						}
						fileDialog.setFilterNames(labels);
					}
					fileDialog.setFilterExtensions(ext);
				}

				// path for directory and filename
				String filePath = prePath;
				if (filePath != null && filePath.length() > 0) {
					File filePathFile = new File(filePath);
					boolean isDir = (filePathFile.exists() && filePathFile.isDirectory());

					File dir = filePathFile;
					// A missing path or a file path falls back to its parent directory. An
					// existing directory is used as it stands and leaves the file name empty.
					if (!filePathFile.exists() || filePathFile.isFile()) {
						dir = filePathFile.getParentFile();
					}
					if (dir != null && dir.exists() && dir.isDirectory()) {
						fileDialog.setFilterPath(dir.getAbsolutePath());
					}
					if (!isDir) {
						// file
						fileDialog.setFileName(FileUtil.extractFileName(prePath));
						// extension
						String fileExt = FileUtil.getExtension(prePath);
						if (fileExt != null && ext != null) {
							// The filter index is chosen only when an entry equals "*." plus the
							// extension, ignoring case. For example, "/tmp/a.CSV" with {"*.txt",
							// "*.csv"} selects index 1. A combined entry such as "*.txt;*.csv"
							// never matches.
							String currentExt = "*." + fileExt;
							for (int i = 0; i < ext.length; i++) {
								if (ext[i].equalsIgnoreCase(currentExt)) {
									fileDialog.setFilterIndex(i);
									break;
								}
							}
						}
					}
				}
				return fileDialog.open();
			}
		}, shell);
	}

	/**
	 * Removes only the first character when it is "*". For example, "*.txt" becomes ".txt", and
	 * null stays null.
	 */
	private static String removeLeadingAlias(String s) {
		if (s != null && s.startsWith("*")) {
			s = s.substring(1);
		}
		return s;
	}

	public static String promptFilePathRead(String title, String prePath, final Shell shell) {
		return promptFilePath(title, prePath, shell, SWT.OPEN, null, null);
	}

	public static String promptFilePathRead(String title, String prePath, final Shell shell, String ext,
		String extLabel) {

		// annotate ext with all files
		if (ext != null && !ext.startsWith("*.")) {
			ext = "*." + ext;
		}

		return promptFilePathRead(title, prePath, shell, ext != null ? new String[] { ext } : null,
			extLabel != null ? new String[] { extLabel } : null);
	}

	public static String promptFilePathRead(String title, String prePath, final Shell shell, String[] ext,
		String[] extLabels) {
		// annotate all ext by Alias for all files
		ext = normalizeFileExtensions(ext);
		return promptFilePath(title, prePath, shell, SWT.OPEN, ext, extLabels);
	}

	public static String promptFilePathSave(String title, String prePath, Shell shell) {
		// Empty arrays skip filter setup in promptFilePath. Overwrite confirmation is on.
		return promptFilePathSave(title, prePath, shell, true, new String[0], new String[0]);
	}

	public static String promptFilePathSave(String title, String prePath, Shell shell, boolean confirmOverwrite,
		String ext, String extLabel) {
		// annotate ext with all files
		if (ext != null && !ext.startsWith("*.")) {
			ext = "*." + ext;
		}

		return promptFilePathSave(title, prePath, shell, confirmOverwrite, ext != null ? new String[] { ext } : null,
			extLabel != null ? new String[] { extLabel } : null);
	}

	public static String promptFilePathSave(String title, String prePath, Shell shell, String[] ext,
		String[] extLabels) {
		// annotate all ext by Alias for all files
		ext = normalizeFileExtensions(ext);
		return promptFilePathSave(title, prePath, shell, true, ext, extLabels);
	}

	public static String promptFilePathSave(String title, String prePath, final Shell shell,
		final boolean confirmOverwrite, String[] ext, String[] extLabels) {
		// annotate all ext by Alias for all files
		ext = normalizeFileExtensions(ext);
		// The file dialog and the overwrite question run as two separate trips to the UI thread.
		// The second trip only asks when the chosen file already exists.
		final String path = promptFilePath(title, prePath, shell, SWT.SAVE, ext, extLabels);

		return runInGui(new ICallableWithoutError<String>() {

			@Override
			public String call() {
				// A cancelled dialog returns null, and an empty path is also treated as
				// cancellation.
				if (path == null || path.equals("")) {
					return null;
				}

				if (confirmOverwrite) {
					File fileSelection = new File(path);
					if (fileSelection.exists()) {
						MessageBox mb = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES | SWT.NO);
						mb.setMessage(path + " exists already. Overwrite?");
						// Any answer other than Yes discards the selection, and the caller
						// receives null.
						if (mb.open() != SWT.YES) {
							return null;
						}
					}
				}

				return path;
			}
		}, shell);
	}

	/**
	 * Adapts a value-returning task to the progress overload below. The result stays null if that
	 * overload returns early for a null or disposed shell, or if the task fails.
	 */
	public static <T> T runInGui(final ICallableWithProgress<T> func, final Shell shell) {
		// The holder carries the value out of the anonymous class, because Java does not let it
		// assign a local variable.
		final AsyncObject<T> result = new AsyncObject<T>();
		IRunnableWithProgress process = new IRunnableWithProgress() {
			@Override
			public void run(IProgressMonitor monitor) {
				try {
					result.result = func.call(monitor);
				} finally {
					monitor.done();
				}
			}
		};
		runInGui(process, shell);
		return result.result;
	}

	public static <T> T runInGui(final ICallableWithoutError<T> func, final Shell shell) {
		// On the display thread, calling syncExec would run the task inline anyway, so the task is
		// called directly. Other threads block in syncExec until the task has finished on the UI
		// thread.
		if (shell.getDisplay().getThread() == Thread.currentThread()) {
			return func.call();
		} else {
			final AsyncObject<T> result = new AsyncObject<T>();
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					result.result = func.call();
				}
			});
			return result.result;
		}
	}

	public static <T> T runInGui(final ICallable<T> func, final Shell shell) throws IbeeException {
		if (shell.getDisplay().getThread() == Thread.currentThread()) {
			// On the UI thread, an exception from func.call propagates to the caller unchanged.
			return func.call();
		} else {
			final AsyncObject<T> result = new AsyncObject<T>();
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						result.result = func.call();
					} catch (Exception e) {
						result.exception = e;
						throw e;
					}
				}
			});
			return result.result;
		}
	}

	public static void runInGui(final IRunnable func, final Shell shell) {
		// A null or disposed shell makes the call a silent no-op, so the task never runs.
		if (!shellValid(shell)) {
			return;
		}
		if (shell.getDisplay().getThread() == Thread.currentThread()) {
			func.run();
		} else {
			final SyncObject result = new SyncObject();
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						func.run();
					} catch (IbeeException e) {
						// The IbeeException is stored instead of thrown, so it can be rethrown on
						// the calling thread once syncExec returns.
						result.exception = e;
					}
				}
			});
			if (result.exception != null) {
				throw result.exception;
			}
		}
	}

	/**
	 * Runs the process inside a ProgressMonitorDialog. With fork and cancelable both true, JFace
	 * runs it on a worker thread and offers a Cancel button, so the process must itself use
	 * runInGui for any widget access.
	 */
	public static void runInGui(final IRunnableWithProgress process, final Shell shell) {
		if (!shellValid(shell)) {
			return;
		}
		final SyncObject result = new SyncObject();
		org.eclipse.jface.operation.IRunnableWithProgress runnable = new org.eclipse.jface.operation.IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws IbeeException {
				try {
					process.run(monitor);
				} catch (IbeeException e) {
					// Returning normally lets the dialog close as usual. The stored exception is
					// rethrown after the dialog has finished.
					result.exception = e;
					return;
				} finally {
					monitor.done();
				}
			}
		};
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
		if (shell.getDisplay().getThread() == Thread.currentThread()) {
			try {
				dialog.run(true, true, runnable);
				dialog.close();
			} catch (Exception e) {
				// Failures reported by dialog.run, such as InvocationTargetException or
				// InterruptedException, are wrapped so that callers only ever see IbeeException.
				result.exception = new IbeeException(e);
			}
		} else {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					try {
						dialog.run(true, true, runnable);
						dialog.close();
					} catch (Exception e) {
						result.exception = new IbeeException(e);
					}
				}
			});
		}
		// The exception is thrown on the caller's thread, whichever branch ran the dialog.
		if (result.exception != null) {
			throw result.exception;
		}
	}

	/**
	 * Blocks like the other overloads. An invalid shell skips the task, and no exception is
	 * captured here.
	 */
	public static void runInGui(final IRunnableWithoutError func, final Shell shell) {
		if (!shellValid(shell)) {
			return;
		}
		if (shell.getDisplay().getThread() == Thread.currentThread()) {
			func.run();
		} else {
			shell.getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					func.run();
				}
			});
		}

	}

	/**
	 * Returns at once, while the task runs later on the UI thread. Since no caller is waiting for
	 * the task, any exception is shown with showError on the shell instead of being returned.
	 */
	public static void runInGuiNonBlocking(final IRunnable func, final Shell shell) {
		if (!shellValid(shell)) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					func.run();
				} catch (Exception e) {
					SwtUtil.showError(e, shell);
				}
			}
		});
	}

	/**
	 * The queued runnable calls the blocking progress overload from the UI thread. The progress
	 * dialog therefore opens there, and failures are reported through showError.
	 */
	public static void runInGuiNonBlocking(final IRunnableWithProgress process, final Shell shell) {
		if (!shellValid(shell)) {
			return;
		}
		shell.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				try {
					SwtUtil.runInGui(process, shell);
				} catch (Exception e) {
					SwtUtil.showError(e, shell);
				}
			}
		});
	}

	/**
	 * Gives the same result as enableWidget with recursive set to true.
	 */
	public static void setEnabled(Control c, boolean value) {
		c.setEnabled(value);
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				setEnabled(child, value);
			}
		}
	}

	public static void show(final Control c) {
		runInGui(new IRunnableWithoutError() {
			@Override
			public void run() {
				c.setVisible(true);
			}
		}, c.getShell());

	}

	/**
	 * With a null or disposed shell, the error only goes to the stack trace on standard error.
	 * ManualInteruptionException is treated as a user cancel and shown as information, not as an
	 * error.
	 */
	public static void showError(final Throwable e, final Shell shell) {
		if (!shellValid(shell)) {
			e.printStackTrace();
			return;
		}
		if (e instanceof ManualInteruptionException) {
			String msg = e.getMessage();
			// An empty message falls back to the cause's message. If the message is empty and
			// there is no cause, the empty string is shown, and the default text is used only when
			// the result is null.
			if (msg == null || msg.length() == 0) {
				Throwable t = e.getCause();
				if (t != null) {
					msg = t.getMessage();
				}
			}
			if (msg == null) {
				msg = "Action Canceled by User";
			}
			showInfo("Information", msg, shell);
		} else {
			showError("An error occurred", e, shell);
		}
	}

	public static void showError(String title, final Throwable e, final Shell shell) {

		// Builds the text from the whole cause chain and uses "Unknown Error" when no throwable in
		// the chain has a message.
		String errorMsg = getDetailedErrorMessage(e);

		if (errorMsg == null || errorMsg.length() == 0) {
			errorMsg = "Unknown Error";
		}

		showError(title, errorMsg, shell);
	}

	private static String getDetailedErrorMessage(final Throwable e) {
		StringBuffer buf = new StringBuffer();
		getDetailedErrorMessage(e, buf, 0);
		return buf.toString();
	}

	/**
	 * Walks the cause chain recursively. InvocationTargetException is replaced by its target
	 * without using up a depth step. A throwable adds a line only if its message is non-empty and
	 * its cause is not an InvocationTargetException, and depth counts the lines added so far. For
	 * example, a failure "Save failed" caused by IOException "disk full" yields "Save
	 * failed\n\nDetails:\nIOException: disk full".
	 */
	private static void getDetailedErrorMessage(Throwable e, StringBuffer buf, int depth) {
		if (e instanceof InvocationTargetException) {
			e = ((InvocationTargetException) e).getTargetException();
			getDetailedErrorMessage(e, buf, depth);
			return;
		}

		Throwable child = e.getCause();
		if (!(child instanceof InvocationTargetException)) {
			String msg = e.getMessage();
			if (msg != null && !msg.isEmpty()) {
				msg = msg.trim();
				String text = e.getClass().getSimpleName() + ": " + msg;

				// The first line is the untrimmed raw message, the second opens the "Details:"
				// section, and later lines use the plain "Type: message" format.
				if (depth == 0) {
					text = e.getMessage();
				} else if (depth == 1) {
					text = String.format("\nDetails:\n%s: %s", e.getClass().getSimpleName(), msg);
				} else {
					text = String.format("%s: %s", e.getClass().getSimpleName(), msg);
				}
				if (buf.length() > 0) {
					buf.append("\n");
				}
				buf.append(text);
				depth++;
			}
		}

		if (child != null) {
			getDetailedErrorMessage(child, buf, depth);
		}

	}

	public static void showError(String msg, final Shell shell) {
		showError("Error", msg, shell);
	}

	public static void showError(final String title, final String msg, final Shell shell) {
		// A fresh Shell replaces a missing or disposed one, so the message is still shown.
		final Shell shellFinal = shellValid(shell) ? shell : new Shell();
		if (shellFinal.getDisplay().getThread() != Thread.currentThread()) {
			// Off the UI thread, the call is re-queued on the default display and returns before
			// the dialog appears. The re-queued call passes shellFinal, so no second Shell is
			// created.
			Display.getDefault().asyncExec(() -> {
				showError(title, msg, shellFinal);
			});
		} else {
			SwtConfirmationDlg.error(title, msg, shellFinal);
		}
	}

	public static void showInfo(final String title, final String msg, final Shell shell) {
		// Behaves like showError(String, String, Shell), but opens an information dialog.
		final Shell shellFinal = shellValid(shell) ? shell : new Shell();
		if (shellFinal.getDisplay().getThread() != Thread.currentThread()) {
			Display.getDefault().asyncExec(() -> showInfo(title, msg, shellFinal));
		} else {
			SwtConfirmationDlg.info(title, msg, shellFinal);
		}
	}

	public static void showWarning(final String title, final String msg, final Shell shell) {
		// Behaves like showError(String, String, Shell), but opens a warning dialog.
		final Shell shellFinal = shellValid(shell) ? shell : new Shell();
		if (shellFinal.getDisplay().getThread() != Thread.currentThread()) {
			Display.getDefault().asyncExec(() -> showWarning(title, msg, shellFinal));
		} else {
			SwtConfirmationDlg.warning(title, msg, shellFinal);
		}
	}

	/**
	 * Returns a shared, cached Color, which callers must not dispose. Colors are freed only by
	 * disposeSwtTranslations.
	 */
	public static Color toSwtColor(net.prirorix.ibee.core.diagram.Color value) {
		if (value == null) {
			return null;
		}
		// Alpha is 255 minus getT(). For example, value (10, 20, 30) with getT() 55 gives alpha
		// 200 and the key "r10g20b30a200".
		int alpha = 255 - value.getT();
		String valueString = String.format("r%dg%db%da%d", value.getR(), value.getG(), value.getB(), alpha);
		if (sSwtColors.containsKey(valueString)) {
			return sSwtColors.get(valueString);
		}
		// Display.getCurrent requires the UI thread, because it is null on other threads.
		Display display = Display.getCurrent();
		Color color = new Color(display, value.getR(), value.getG(), value.getB(), alpha);
		sSwtColors.put(valueString, color);
		return color;
	}

	public static net.prirorix.ibee.core.diagram.Color toIbeeColor(Color value) {
		if (value == null) {
			return null;
		}
		// The SWT alpha is passed unchanged as the fourth constructor argument.
		return new net.prirorix.ibee.core.diagram.Color(value.getRed(),
				value.getGreen(), value.getBlue(), value.getAlpha());
	}

	/**
	 * A shell counts as valid only when it is non-null and not disposed. The void runInGui
	 * overloads and the non-blocking helpers skip their work on an invalid shell, and the show*
	 * helpers create a fresh Shell instead.
	 */
	private static boolean shellValid(Shell shell) {
		if (shell == null || shell.isDisposed()) {
			return false;
		}
		return true;
	}

	/**
	 * Gets the monitor containing the given location.
	 */
	public static Monitor getBestMonitor(Point location) {
		// A 1x1 rectangle overlaps only the monitor holding the point. A point outside every
		// monitor falls back to the primary monitor.
		return getBestMonitor(new Rectangle(location.x, location.y, 1, 1));
	}

	/** Gets the monitor most overlapping rect, or the primary monitor if none does. */
	public static Monitor getBestMonitor(Rectangle rect) {
		// Needs the UI thread, since Display.getCurrent is null elsewhere.
		Display display = Display.getCurrent();
		Monitor[] monitors = display.getMonitors();
		Monitor bestMonitor = display.getPrimaryMonitor();
		int maxOverlap = 0;
		for (Monitor monitor : monitors) {
			Rectangle monitorBounds = monitor.getBounds();
			Rectangle intersection = rect.intersection(monitorBounds);
			int overlap = intersection.width * intersection.height;
			// Only a strictly larger overlap area replaces the current choice, so ties keep the
			// earlier monitor. For example, a 200x100 rectangle at x=1800 across two side-by-side
			// 1920-wide screens overlaps the first by 12000 and the second by 8000, so the first
			// is chosen.
			if (overlap > maxOverlap) {
				maxOverlap = overlap;
				bestMonitor = monitor;
			}
		}
		return bestMonitor;
	}

}
