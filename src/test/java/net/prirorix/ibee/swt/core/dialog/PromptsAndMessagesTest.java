package net.prirorix.ibee.swt.core.dialog;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.postKey;
import static net.prirorix.ibee.swt.SwtTestSupport.pressReturnLater;
import static net.prirorix.ibee.swt.SwtTestSupport.waitFor;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.swt.SwtTestSupport;
import net.prirorix.ibee.swt.core.util.SwtUtil;

public class PromptsAndMessagesTest {

	Shell shell;

	@Before
	public void open() {
		shell = new Shell(display);
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	@Test
	public void promptsReturnTheUsersAnswer() {
		whenShellOpens("Delete", s -> click(button(s, "OK")));
		assertTrue(SwtUtil.openConfirmDlg(shell, "Delete", "Delete 3 files?"));
		whenShellOpens("Delete", s -> click(button(s, "Cancel")));
		assertFalse(SwtUtil.openConfirmDlg(shell, "Delete", "Delete 3 files?"));
		whenShellOpens("Continue", s -> click(button(s, "No")));
		assertFalse(SwtUtil.openQuestionDlg(shell, "Continue", "Go on?"));
		whenShellOpens("Rename", s -> {
			find(s, Text.class, t -> (t.getStyle() & SWT.READ_ONLY) == 0).get(0).setText("valve");
			click(button(s, "OK"));
		});
		assertEquals("valve", SwtUtil.openInputDlg(shell, "Rename", "New name:"));
		whenShellOpens("Rename", s -> click(button(s, "Cancel")));
		assertEquals(null, SwtUtil.openInputDlg(shell, "Rename", "New name:"));

		// native message boxes: answered with Return
		pressReturnLater(800);
		SwtConfirmationDlg.confirm("Sure", "Really?", shell);
		pressReturnLater(800);
		SwtUtil.showError(new IbeeException("outer", new IllegalStateException("inner cause")), shell);
		assertFalse(shell.isDisposed());
	}

	@Test
	public void runInGuiFromAWorkerThread() throws Exception {
		Object[] result = new Object[3];
		Thread worker = new Thread(() -> {
			result[0] = SwtUtil.runInGui((ICallableWithoutError<Boolean>) () -> Thread.currentThread() == display.getThread(), shell);
			try {
				SwtUtil.runInGui((IRunnable) () -> {
					throw new IbeeException("failed in the UI thread");
				}, shell);
			} catch (IbeeException e) {
				result[1] = e.getMessage();
			}
			result[2] = "returned";
		});
		worker.start();
		assertTrue(waitFor(() -> result[2] != null, 5000));
		assertEquals(Boolean.TRUE, result[0]);
		assertEquals("failed in the UI thread", result[1]);
	}

	@Test
	public void messageDialogAndSearchDialog() {
		SwtMessageDialog msg = new SwtMessageDialog(shell, "Report");
		msg.setMsg("3 warnings");
		msg.setLongText("line 1\nline 2");
		List<String> seen = new ArrayList<>();
		whenShellOpens("Report", s -> {
			seen.add(find(s, Label.class, l -> true).get(0).getText());
			seen.add(find(s, Text.class, t -> true).get(0).getText());
			click(button(s, "Close"));
		});
		msg.open();
		assertEquals(List.of("3 warnings", "line 1\nline 2"), seen);

		SearchStringDialog search = new SearchStringDialog(shell);
		List<Object> heard = new ArrayList<>();
		search.addPatternListener(heard::add);
		search.addIndexListener(heard::add);
		whenShellOpens("Search Values", s -> {
			find(s, Text.class, t -> true).get(0).setText("pump");
			click(button(s, "Next"));
			click(button(s, "Next"));
			click(button(s, "Previous"));
			postKey(SWT.ESC, (char) SWT.ESC);
			display.timerExec(500, () -> {
				if (!s.isDisposed()) {
					click(button(s, "Cancel"));
				}
			});
		});
		search.open();
		assertEquals(List.of("pump", 1, 2, 1), heard);
		assertEquals(1, search.getSearchIndex());
	}

	@Test
	public void colourRoundTrip() {
		Color c = new Color(10, 20, 30, 200);
		assertEquals(55, c.getT());
		org.eclipse.swt.graphics.Color swt = SwtUtil.toSwtColor(c);
		assertEquals(200, swt.getAlpha());
		assertEquals(10, swt.getRed());
		assertEquals(c, SwtUtil.toIbeeColor(swt));
		assertSame(swt, SwtUtil.toSwtColor(new Color(10, 20, 30, 200)));
		assertNotSame(swt, SwtUtil.toSwtColor(new Color(10, 20, 30)));
		assertEquals(255, SwtUtil.toSwtColor(Color.RED).getAlpha());
		assertEquals(null, SwtUtil.toSwtColor(null));
	}
}
