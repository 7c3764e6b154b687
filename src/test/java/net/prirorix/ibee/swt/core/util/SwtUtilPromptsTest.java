/*
 * Drives SwtUtil's modal prompts and helpers by queueing the answers before each blocking call.
 * whenShellOpens acts on the next shell with a given title, while pressReturnLater and display
 * timers post key events after a delay. The tests cover input, question, confirm and message
 * dialogs, message boxes, the progress runner, file and folder choosers, and search-pattern
 * highlighting. Each test has its own shell, and all shells are disposed afterwards.
 */
package net.prirorix.ibee.swt.core.util;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.pressReturnLater;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.dialog.ICallableWithProgress;
import net.prirorix.ibee.swt.core.dialog.IRunnableWithProgress;
import net.prirorix.ibee.swt.core.dialog.SwtConfirmationDlg;

public class SwtUtilPromptsTest {

	private final Shell shell = new Shell(display);

	@After
	public void closeShells() {
		SwtTestSupport.disposeShells();
	}

	/** Answers the next dialog titled title with the button label, noting the labels it shows. */
	private static void answer(String title, String label, List<String> shown) {
		// Labels are read before the click, since the click closes the dialog.
		whenShellOpens(title, s -> {
			for (Label l : find(s, Label.class, l -> !l.getText().isEmpty())) {
				shown.add(l.getText());
			}
			click(button(s, label));
		});
	}

	@Test
	public void dialogsReturnTheUsersAnswer() {
		List<String> shown = new ArrayList<>();
		// Answered with OK after typing, so the call returns the typed text; the Cancel answer
		// below makes the same call return null.
		whenShellOpens("Rename", s -> {
			find(s, Text.class, t -> true).get(0).setText("pear");
			click(button(s, "OK"));
		});
		assertEquals("pear", SwtUtil.openInputDlg(shell, "Rename", "New name:"));
		answer("Rename", "Cancel", shown);
		assertNull(SwtUtil.openInputDlg(shell, "Rename", "New name:"));
		answer("Delete", "Yes", shown);
		assertTrue(SwtUtil.openQuestionDlg(shell, "Delete", "Delete pear?"));
		answer("Delete", "No", shown);
		assertFalse(SwtUtil.openQuestionDlg(shell, "Delete", "Delete apple?"));
		answer("Save", "OK", shown);
		assertTrue(SwtUtil.openConfirmDlg(shell, "Save", "Save all?"));
		answer("Save", "Cancel", shown);
		assertFalse(SwtUtil.openConfirmDlg(shell, "Save", "Save none?"));
		answer("Note", "OK", shown);
		SwtUtil.openInfoDlg(shell, "Note", "Saved.");
		answer("Careful", "OK", shown);
		SwtUtil.openWarningDlg(shell, "Careful", "Disk low.");
		answer("Failed", "OK", shown);
		SwtUtil.openErrorDlg(shell, "Failed", "Disk full.");
		// Each dialog adds one non-empty label, its message. The first input dialog bypasses
		// answer, so the single "New name:" comes from the cancelled one.
		assertEquals(List.of("New name:", "Delete pear?", "Delete apple?", "Save all?", "Save none?", "Saved.",
				"Disk low.", "Disk full."), shown);
	}

	@Test
	public void messageBoxesCloseOnReturnWithTheSafeAnswer() {
		// The 700 ms delay lets the box open first. Return then takes the default button, which
		// makes confirm return false.
		pressReturnLater(700);
		assertFalse(SwtConfirmationDlg.confirm("Delete", "Delete pear?", shell));
		pressReturnLater(700);
		// Return here yields SWT.CANCEL rather than a yes or no.
		assertEquals(SWT.CANCEL, SwtUtil.confirmWithCancel("Save", "Save changes?", shell));
		pressReturnLater(700);
		SwtUtil.showWarning("Careful", "Disk low.", shell);
		pressReturnLater(700);
		// Both error forms, a manual interruption and an exception with a cause, open a box that
		// closes on Return and leaves the shell open.
		SwtUtil.showError(new ManualInteruptionException(new RuntimeException("stopped by user")), shell);
		pressReturnLater(700);
		SwtUtil.showError(new RuntimeException("outer", new IllegalStateException("inner")), shell);
		assertFalse(shell.isDisposed());
	}

	@Test
	public void progressDialogRunsTheTaskAndPassesResultOrError() {
		List<String> tasks = new ArrayList<>();
		// The cast picks the callable overload. The task sums 1+2+3 to 6 and records that it ran
		// on a thread other than the display's.
		Integer sum = SwtUtil.runInGui((ICallableWithProgress<Integer>) monitor -> {
			monitor.beginTask("Adding", 3);
			int n = 0;
			for (int i = 1; i <= 3; i++) {
				n += i;
				monitor.worked(1);
			}
			tasks.add(Thread.currentThread() == display.getThread() ? "ui" : "worker");
			return n;
		}, shell);
		assertEquals(Integer.valueOf(6), sum);
		assertEquals(List.of("worker"), tasks);
		try {
			// An IbeeException thrown by the task reaches the caller with its message unchanged.
			SwtUtil.runInGui((IRunnableWithProgress) monitor -> {
				throw new IbeeException("disk full");
			}, shell);
			fail("error not passed on");
		} catch (IbeeException e) {
			assertEquals("disk full", e.getMessage());
		}
		// Only the test shell remains, so the progress dialog is closed after the error too.
		assertEquals(1, display.getShells().length);
	}

	/** Runs prompt while the GTK file chooser it opens gets the path typed (after Ctrl+key) and Return. */
	private static String choose(String path, char key, java.util.function.Supplier<String> prompt) {
		// Fires after 1500 ms, once the chooser is open. Save prompts pass 'a' and open prompts
		// pass 'l' as the Ctrl key; the path is then typed, and Return follows 700 ms later.
		display.timerExec(1500, () -> {
			SwtTestSupport.postKey(key, key, SWT.CTRL);
			SwtTestSupport.type(path);
			display.timerExec(700, () -> SwtTestSupport.postKey(SWT.CR, SWT.CR));
		});
		Runnable escape = () -> SwtTestSupport.postKey(SWT.ESC, (char) 27);
		// A fallback Escape after 8000 ms closes a chooser that did not take the path, so
		// prompt.get cannot block for good.
		display.timerExec(8000, escape);
		String chosen = prompt.get();
		// A negative delay cancels the pending Escape so it cannot reach a later dialog.
		display.timerExec(-1, escape);
		return chosen;
	}

	@Test
	public void fileAndFolderPromptsReturnTheChosenPath() throws Exception {
		java.io.File dir = java.nio.file.Files.createTempDirectory("prompt").toFile();
		java.io.File existing = new java.io.File(dir, "data.csv");
		java.nio.file.Files.writeString(existing.toPath(), "a;b");
		String d = dir.getAbsolutePath();
		assertEquals(d + "/new.csv", choose(d + "/new.csv", 'a',
				() -> SwtUtil.promptFilePathSave("Save", d, shell, true, "csv", "CSV Format")));
		assertEquals(existing.getAbsolutePath(), choose(existing.getAbsolutePath(), 'l',
				() -> SwtUtil.promptFilePathRead("Open", d, shell, "csv", "CSV Format")));
		assertEquals(d, choose(d, 'l', () -> SwtUtil.promptDirPathRead("Folder", d, shell)));
		// an existing file is only taken after the overwrite question, whose default answer is No
		pressReturnLater(4000);
		// The Return at 4000 ms lands after the chooser's own Return at about 1500+700=2200 ms, so
		// it answers the overwrite question and the prompt gives null.
		assertNull(choose(existing.getAbsolutePath(), 'a',
				() -> SwtUtil.promptFilePathSave("Save", d, shell, true, "csv", "CSV Format")));
	}

	@Test
	public void searchPatternsAreRegexOrWildcardAndColourTheText() {
		Text text = new Text(shell, SWT.BORDER);
		// A leading "/" marks a regular expression: "a.c" finds "ABC" regardless of case, and the
		// text turns blue.
		Pattern p = SwtUtil.createPatternAndHighlightText("/a.c", text);
		assertTrue(p.matcher("xABCx").find());
		assertEquals(display.getSystemColor(SWT.COLOR_BLUE), text.getForeground());
		// An invalid expression yields null and red text instead of an exception.
		assertNull(SwtUtil.createPatternAndHighlightText("/a[", text));
		assertEquals(display.getSystemColor(SWT.COLOR_RED), text.getForeground());
		// Without "/" the input is a wildcard. It finds "Apple pie" but not the "ap" inside
		// "pineapple", and the text turns black.
		p = SwtUtil.createPatternAndHighlightText("ap*e", text);
		assertTrue(p.matcher("Apple pie").find());
		assertFalse(p.matcher("pineapple").find());
		assertEquals(display.getSystemColor(SWT.COLOR_BLACK), text.getForeground());
		// A blank pattern matches anything.
		assertTrue(SwtUtil.createPatternAndHighlightText(" ", text).matcher("anything").find());
	}

	@Test
	public void unbalancedWildcardPatternIsMarkedRedInsteadOfThrowing() {
		Text text = new Text(shell, SWT.BORDER);
		// The unbalanced "(" gives null and red text rather than an exception.
		assertNull(SwtUtil.createPatternAndHighlightText("pump (", text));
		assertEquals(display.getSystemColor(SWT.COLOR_RED), text.getForeground());
	}
}
