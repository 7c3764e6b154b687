/*
 * Opens SwtMessageDialog and SearchStringDialog on a shared parent shell. The message dialog
 * blocks in open, so its contents are inspected inside the onOpen callback, which schedules its
 * own Close click. The search dialog is non-blocking and is driven directly by button clicks,
 * while the pattern and index listeners record into one list.
 */
package net.prirorix.ibee.swt.core.dialog;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Test;

import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.dialog.ADialog.DialogStatus;

public class MessageAndSearchDialogTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh parent shell.
	 */
	private final Shell parent = new Shell(display);

	@After
	public void closeShells() {
		SwtTestSupport.disposeShells();
	}

	@Test
	public void messageDialogShowsMessageAndLongTextUntilClosed() {
		SwtMessageDialog dlg = new SwtMessageDialog(parent, "Report");
		dlg.setMsg("3 warnings");
		dlg.setLongText("line one\nline two");
		List<String> shown = new ArrayList<>();
		dlg.onOpen(d -> {
			Shell s = d.getShell();
			shown.add(find(s, Label.class, l -> true).get(0).getText());
			Text text = find(s, Text.class, t -> true).get(0);
			shown.add(text.getText());
			shown.add(String.valueOf((text.getStyle() & SWT.MULTI) != 0));
			shown.add(String.valueOf(find(s, Button.class, b -> true).size()));
			// asyncExec defers the click until the callback has returned, so the dialog finishes
			// opening before it is closed and open() then returns.
			display.asyncExec(() -> click(button(s, "Close")));
		});
		dlg.open();
		// The dialog holds one label, one multi-line text and one button.
		assertEquals(List.of("3 warnings", "line one\nline two", "true", "1"), shown);
		assertEquals(DialogStatus.DONE, dlg.getDialogStatus());
		assertTrue(dlg.isDisposed());

		SwtMessageDialog plain = new SwtMessageDialog(parent, "Note");
		plain.setMsg("saved");
		plain.onOpen(d -> {
			shown.add(String.valueOf(find(d.getShell(), Button.class, b -> true).size()));
			display.asyncExec(() -> click(button(d.getShell(), "Close")));
		});
		plain.open();
		// Entry 4 is the plain dialog's button count: without long text there is still only the
		// Close button.
		assertEquals("1", shown.get(4));
		assertEquals(DialogStatus.DONE, plain.getDialogStatus());
	}

	@Test
	public void searchDialogReportsPatternAndStepsIndex() {
		SearchStringDialog dlg = new SearchStringDialog(parent);
		dlg.setBlocking(false);
		List<Object> events = new ArrayList<>();
		dlg.addPatternListener(events::add);
		dlg.addIndexListener(events::add);
		dlg.open();
		Shell s = dlg.getShell();
		assertEquals("Search Values", s.getText());
		Text find = find(s, Text.class, t -> true).get(0);
		find.setText("pump");
		Button next = button(s, "Next");
		assertTrue(s.getDefaultButton() == next);
		click(next);
		click(next);
		click(button(s, "Previous"));
		click(next);
		// The pattern is reported once, followed by each index change: Next 1, Next 2, Previous 1,
		// Next 2.
		assertEquals(List.of("pump", 1, 2, 1, 2), events);
		assertEquals(2, dlg.getSearchIndex());

		s.close();
		assertTrue(s.isDisposed());
		// Closing the window counts as a cancel.
		assertEquals(DialogStatus.CANCEL, dlg.getDialogStatus());
	}
}
