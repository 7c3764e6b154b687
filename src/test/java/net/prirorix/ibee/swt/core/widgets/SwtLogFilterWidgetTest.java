/*
 * Checks the log filter widget. Entries show in a numbered text buffer, and a level combo and a
 * wildcard text field filter what is shown. Per-level counter labels count every entry, including
 * hidden ones; clearing asks first, and export writes CSV or raw text. Each test builds the widget
 * in a fresh 700x400 shell with one warning, two info and one error entry. Buffer updates arrive
 * asynchronously, so the tests poll with waitFor.
 */
package net.prirorix.ibee.swt.core.widgets;

import static net.prirorix.ibee.swt.SwtTestSupport.button;
import static net.prirorix.ibee.swt.SwtTestSupport.click;
import static net.prirorix.ibee.swt.SwtTestSupport.display;
import static net.prirorix.ibee.swt.SwtTestSupport.find;
import static net.prirorix.ibee.swt.SwtTestSupport.waitFor;
import static net.prirorix.ibee.swt.SwtTestSupport.whenShellOpens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.swt.SwtTestSupport;

public class SwtLogFilterWidgetTest {

	static {
		// the CSV export opens the written file with the desktop's application unless AWT is headless
		System.setProperty("java.awt.headless", "true");
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Shell shell;
	private SwtLogFilterWidget log;

	@Before
	public void create() {
		shell = new Shell(display);
		shell.setLayout(new GridLayout());
		log = new SwtLogFilterWidget();
		log.create(shell);
		shell.setSize(700, 400);
		shell.open();
		log.append("disk low", LogLevel.WARNING);
		log.append("copy a.txt", LogLevel.INFO);
		log.append("copy b.txt", LogLevel.INFO);
		log.append("disk failed", LogLevel.ERROR);
		// Waiting for the last entry makes sure all four are shown before any test starts.
		waitFor(() -> log.getBuffer().contains("disk failed"), 3000);
	}

	@After
	public void dispose() {
		SwtTestSupport.disposeShells();
	}

	/**
	 * Returns the counter label starting with "level: ", or null if there is none.
	 */
	private String status(String level) {
		List<Label> l = find(shell, Label.class, x -> x.getText().startsWith(level + ": "));
		return l.isEmpty() ? null : l.get(0).getText();
	}

	@Test
	public void levelAndTextFiltersAndCounters() {
		String[] lines = log.getBuffer().split("\\R");
		assertEquals(4, lines.length);
		// Lines read "n: [LEVEL]:date time:message", numbered from 1.
		assertTrue(lines[0].matches("1: \\[WARNING\\]:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d:disk low"));
		SwtTestSupport.flush();
		assertEquals("ALL: 4", status("ALL"));
		assertEquals("INFO: 2", status("INFO"));
		// A level with no entries still has a counter label showing 0.
		assertEquals("DEBUG: 0", status("DEBUG"));

		Combo level = find(shell, Combo.class, c -> true).get(0);
		level.select(level.indexOf("INFO"));
		// Combo.select raises no event, so Selection is sent by hand.
		level.notifyListeners(SWT.Selection, null);
		waitFor(() -> log.getBuffer().split("\\R").length == 2, 3000);
		assertEquals("1: [INFO]", log.getBuffer().substring(0, 9));
		assertFalse(log.getBuffer().contains("disk"));

		// text filter on top of the level filter: wildcard match with a leading *
		Text pattern = find(shell, Text.class, t -> (t.getStyle() & SWT.MULTI) == 0).get(0);
		pattern.setText("b*");
		waitFor(() -> log.getBuffer().contains("copy b.txt") && !log.getBuffer().contains("a.txt"), 3000);
		assertTrue(log.getBuffer().contains("copy b.txt"));
		assertFalse(log.getBuffer().contains("copy a.txt"));

		// Index 0 lifts the level filter, and "disk*" then leaves "disk low" and "disk failed".
		level.select(0);
		level.notifyListeners(SWT.Selection, null);
		pattern.setText("disk*");
		waitFor(() -> log.getBuffer().contains("disk failed"), 3000);
		assertEquals(2, log.getBuffer().split("\\R").length);
		// counters keep counting hidden entries
		log.append("debug note", LogLevel.DEBUG);
		waitFor(() -> "DEBUG: 1".equals(status("DEBUG")), 3000);
		assertEquals("ALL: 5", status("ALL"));
		assertFalse(log.getBuffer().contains("debug note"));
	}

	@Test
	public void clearAsksThenEmptiesLogAndCounters() {
		Button clear = button(shell, "Clear log");
		whenShellOpens("Clear Log", s -> click(button(s, "Cancel")));
		click(clear);
		assertTrue(log.getBuffer().contains("disk low"));
		// After OK, the buffer and stats are empty, the counters read 0, and the next entry is
		// numbered 1 again.
		whenShellOpens("Clear Log", s -> click(button(s, "OK")));
		click(clear);
		waitFor(() -> log.getBuffer().isEmpty(), 3000);
		assertEquals("", log.getBuffer());
		assertTrue(log.getStats().isEmpty());
		waitFor(() -> "ALL: 0".equals(status("ALL")), 3000);
		assertEquals("ERROR: 0", status("ERROR"));
		log.append("again", LogLevel.INFO);
		waitFor(() -> !log.getBuffer().isEmpty(), 3000);
		assertTrue(log.getBuffer().startsWith("1: [INFO]"));
	}

	/**
	 * Opens the export button's menu, picks its n-th entry with the keyboard and types the target
	 * path into the file chooser.
	 */
	private void export(int n, File target) {
		// Queued before the click so they run while the button's menu is open. After 700 ms the
		// arrows pick entry n and Return opens the chooser; 1500 ms later Ctrl+A and the typed
		// path replace its name, and Return follows.
		display.timerExec(700, () -> {
			for (int i = 0; i < n; i++) {
				SwtTestSupport.postKey(SWT.ARROW_DOWN, (char) 0);
			}
			SwtTestSupport.postKey(SWT.CR, SWT.CR);
			display.timerExec(1500, () -> {
				SwtTestSupport.postKey('a', 'a', SWT.CTRL);
				SwtTestSupport.type(target.getAbsolutePath());
				display.timerExec(500, () -> SwtTestSupport.postKey(SWT.CR, SWT.CR));
			});
		});
		click(button(shell, "Export log..."));
		// Waits up to 8000 ms for the file, then processes pending events.
		waitFor(target::exists, 8000);
		SwtTestSupport.flush();
	}

	@Test
	public void exportsFilteredCsvAndRawText() throws Exception {
		// Skipped when AWT is not headless despite the static setting.
		Assume.assumeTrue(GraphicsEnvironment.isHeadless());
		Combo level = find(shell, Combo.class, c -> true).get(0);
		level.select(level.indexOf("INFO"));
		level.notifyListeners(SWT.Selection, null);
		File csv = new File(tmp.getRoot(), "info.csv");
		// Entry 1 writes CSV of the shown entries: the header plus the two INFO rows gives 3
		// lines.
		export(1, csv);
		List<String> rows = Files.readAllLines(csv.toPath(), StandardCharsets.UTF_8);
		assertEquals("LogLevel,Date,Message", rows.get(0));
		assertEquals(3, rows.size());
		assertTrue(rows.get(2).startsWith("INFO,") && rows.get(2).endsWith(",copy b.txt"));

		File raw = new File(tmp.getRoot(), "all.txt");
		// Entry 2 writes raw text of all four entries despite the INFO filter, without line
		// numbers.
		export(2, raw);
		List<String> lines = Files.readAllLines(raw.toPath(), StandardCharsets.UTF_8);
		assertEquals(4, lines.size());
		assertTrue(lines.get(3).startsWith("[ERROR]:") && lines.get(3).endsWith(":disk failed"));
	}

	@Test
	public void clearWithEveryEntryFilteredOutEmptiesHistoryAndCounters() {
		Combo level = find(shell, Combo.class, c -> true).get(0);
		level.select(level.indexOf("DEBUG"));
		level.notifyListeners(SWT.Selection, null);
		assertEquals("", log.getBuffer());
		// Nothing is shown under DEBUG, yet clearing still empties the stats. Switching back to
		// all levels shows nothing, so the history went too.
		click(button(shell, "Clear log"));
		assertTrue(log.getStats().isEmpty());
		level.select(0);
		level.notifyListeners(SWT.Selection, null);
		SwtTestSupport.flush();
		assertEquals("", log.getBuffer());
	}

	@Test
	public void zeroHistoryStillShowsAndCountsEntries() {
		log.setMaxHistorySize(0);
		// With a history size of 0 the entry is shown and counted but not kept. The 4 earlier
		// entries plus this one make 5 dropped, and getStats keeps the total of 5 under the null
		// key.
		log.append("not kept", LogLevel.INFO);
		waitFor(() -> log.getBuffer().contains("not kept"), 3000);
		assertTrue(log.getBuffer().contains("not kept"));
		assertEquals(5, log.getDroppedHistoryEntries());
		assertEquals(Integer.valueOf(5), log.getStats().get(null));
	}

	@Test
	public void historyIsBounded() {
		log.setMaxHistorySize(3);
		// Shrinking to 3 drops the oldest of the four entries; "fifth" then pushes out one more,
		// making 2.
		assertEquals(1, log.getDroppedHistoryEntries());
		log.append("fifth", LogLevel.INFO);
		assertEquals(2, log.getDroppedHistoryEntries());
		// a refilter replays only what the history still holds
		Combo level = find(shell, Combo.class, c -> true).get(0);
		level.select(level.indexOf("WARNING"));
		level.notifyListeners(SWT.Selection, null);
		level.select(0);
		level.notifyListeners(SWT.Selection, null);
		// The history now holds "copy b.txt", "disk failed" and "fifth", so returning to all
		// levels shows exactly those 3 lines.
		waitFor(() -> log.getBuffer().contains("fifth"), 3000);
		String[] lines = log.getBuffer().split("\\R");
		assertEquals(3, lines.length);
		assertTrue(lines[0].endsWith("copy b.txt"));
		try {
			// A negative size throws IllegalArgumentException.
			log.setMaxHistorySize(-1);
			throw new AssertionError("negative size accepted");
		} catch (IllegalArgumentException expected) {
		}
	}
}
