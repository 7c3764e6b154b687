/*
 * Static helpers that show a standard SWT MessageBox with a title, text and icon. Each one runs
 * through SwtUtil.runInGui with the given shell. The casts to ICallable or IRunnable pick the
 * runInGui form: confirm needs a Boolean back, and the others return nothing.
 */
package net.prirorix.ibee.swt.core.dialog;

import net.prirorix.ibee.swt.core.util.SwtUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SwtConfirmationDlg {

	/**
	 * Only YES gives true; NO or any other response, such as closing the box, gives false.
	 */
	public static boolean confirm(final String title, final String question, final Shell shell) {
		return SwtUtil.runInGui((ICallable<Boolean>) () -> {
			MessageBox messageBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			messageBox.setMessage(question);
			messageBox.setText(title);
			int response = messageBox.open();
			if (response == SWT.YES) {
				return true;
			} else if (response == SWT.NO) {
				return false;
			}
			return false;
		},shell);
	}
	
	public static void info(final String title,final String message,Shell shell) {
		SwtUtil.runInGui((IRunnable) () -> {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
			messageBox.setMessage(message);
			messageBox.setText(title);
			messageBox.open();
		},shell);
		
		
	}
	
	public static void warning(final String title,final String message,Shell shell) {
		SwtUtil.runInGui((IRunnable) () -> {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.OK);
			messageBox.setMessage(message);
			messageBox.setText(title);
			messageBox.open();
		},shell);		
		
	}
	
	public static void error(final String title,final String message,Shell shell) {
		SwtUtil.runInGui((IRunnable) () -> {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage(message);
			messageBox.setText(title);
			messageBox.open();
		},shell);		
	}
	
	/**
	 * Shows the exception message, or toString() when the message is null.
	 */
	public static void error(final String title,final Exception e,Shell shell) {
		SwtUtil.runInGui((IRunnable) () -> {
			MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
			messageBox.setMessage(e.getMessage() != null ? e.getMessage() : e.toString());
			messageBox.setText(title);
			messageBox.open();
		},shell);		
		
	}	
	
}
