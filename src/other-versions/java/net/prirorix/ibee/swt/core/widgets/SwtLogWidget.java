/*
 * Shows log entries in a read-only StyledText, each colored by level and prefixed with a running
 * line number and a timestamp. append may be called from any thread: entries are queued in
 * remainingLogEntries, and a single non-blocking GUI task, guarded by syncCalled, drains up to
 * MAX_BUFFER_SIZE_READ of them per pass. Each pass builds one text block with its style ranges and
 * appends it in one step. The task checks the queue again in finally, so leftovers go in later
 * passes. create must run before the other methods because it builds the styles, the queue and the
 * text widget.
 */
package net.prirorix.ibee.swt.core.widgets;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.LogEntry;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.swt.core.dialog.IRunnable;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.util.file.FileUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class SwtLogWidget {
	
	private StyledText text;
	private Shell shell;
	/**
	 * True while a drain task is scheduled but has not yet taken its batch; read and written only
	 * under the remainingLogEntries lock.
	 */
	private boolean syncCalled = false;
	/**
	 * Running number shown before each line; clearLog resets it to 0.
	 */
	private int lineNr = 0;
	/**
	 * Caps the entries taken in one GUI pass so a large burst is split over several passes.
	 */
	private int MAX_BUFFER_SIZE_READ = 10000;
	
	private StyleRange warningStyle;
	private StyleRange errorStyle;
	private StyleRange infoStyle;
	private StyleRange debugStyle;
	
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Height hint in pixels. It only applies when positive and set before create.
	 */
	private int height = -1;
	
	private LinkedList<LogEntry> remainingLogEntries;
	
	/**
	 * Text for one pass. ranges holds start and length pairs in widget offsets, one pair per entry
	 * in styleRanges, and offset is the widget's char count when the pass began.
	 */
	class WriteBlock {
		int offset;
		StringBuffer buf = new StringBuffer();
		List<Integer> ranges = new ArrayList<>();
		List<StyleRange> styleRanges = new ArrayList<>();
	}
	
	private boolean autoScroll = false;

	public void setAutoScroll(boolean value) {
		this.autoScroll = value;
	}
	
	public boolean getAutoScroll() {
		return autoScroll;
	}
	
	public void create(Composite parent) {
		errorStyle = new StyleRange(0, 0, parent.getShell().getDisplay().getSystemColor(SWT.COLOR_RED), null);
		warningStyle = new StyleRange(0, 0, parent.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW), null);
		debugStyle = new StyleRange(0, 0, parent.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY), null);

		remainingLogEntries = new LinkedList<>();
		
		text = new StyledText(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		GridData data = new GridData(GridData.FILL_BOTH);
		text.setLayoutData(data);
		if (height > 0) {
			data.heightHint = height;
		}
		
		this.shell = parent.getShell();
	}
	
	public void clearLog() {
		// Also drops queued entries that are not yet shown and restarts the numbering.
		SwtUtil.runInGui(new IRunnable() {
			@Override
			public void run() throws IbeeException {
				synchronized (remainingLogEntries) {
					remainingLogEntries.clear();
				}
				text.setText("");
				text.setStyleRanges(new StyleRange[0]);
				lineNr = 0;
			}
		}, shell);
	}
	
	public void append(String msg, LogLevel level) {
		this.append(new LogEntry(msg, level));
	}
	
	public void append(LogEntry logEntry) {
		synchronized (remainingLogEntries) {
			remainingLogEntries.add(logEntry);
		}
		processLogBuffer();
	}
	
	private void processLogBuffer() {
		synchronized (remainingLogEntries) {
			// At most one drain task is pending at a time.
			if (syncCalled) {
				return;
			}
			if (remainingLogEntries.size()==0) {
				return;
			}
			syncCalled = true;
		}
		SwtUtil.runInGuiNonBlocking(()-> {
			try {
				List<LogEntry> list = null;
				synchronized (remainingLogEntries) {
					// Cleared before the batch is taken, so entries appended after this point
					// schedule a new pass.
					syncCalled = false;
					int index = Math.min(remainingLogEntries.size(), MAX_BUFFER_SIZE_READ);
					list = new ArrayList<LogEntry>(remainingLogEntries.subList(0, index));
					// Clearing the subList view removes those entries from the queue itself.
					remainingLogEntries.subList(0, index).clear();
				}
				WriteBlock block = new WriteBlock();
				block.offset = text.getCharCount();
				for (LogEntry entry:list) {
					if (entry == null) continue;
					append(entry, block);
				}
				flush(block);
			} finally {
				// Scrolling and rescheduling run even if building or flushing the batch throws.
				if (autoScroll && !text.isDisposed()) {
					text.setCaretOffset(text.getCharCount());
					text.showSelection();
				}
				// Picks up entries beyond the batch cap or added meanwhile; returns at once when
				// the queue is empty.
				processLogBuffer();				
			}
		}, shell);		
	}
	
	private void append(LogEntry logEntry, WriteBlock block) {
		LogLevel level = logEntry.getLevel();
		StyleRange styleRange = infoStyle;
		if (level == LogLevel.ERROR) {
			styleRange = errorStyle;
		} else if (level == LogLevel.WARNING) {
			styleRange = warningStyle;
		} else if (level == LogLevel.DEBUG) {
			styleRange = debugStyle;
		}
		lineNr++;
		String msg = getMessage(logEntry);
		msg = lineNr + ": " + msg;
		if (styleRange != null) {
			int length = msg.length();
			// Example: with offset 100 and 40 chars already in the buffer, a 30-char line gets the
			// range (140, 30).
			int start = block.offset + block.buf.length();
			block.ranges.add(start);
			block.ranges.add(length);
			block.styleRanges.add(styleRange);
		}
		block.buf.append(msg);
	}
	
	private String getMessage(LogEntry entry) {
		Date date = entry.getDate();
		if (date != null)
			dateFormat.format(date);
		String msg = entry.getMessage();
		// Produces "[LEVEL]:date:message" plus a line separator; append then adds the "n: "
		// prefix.
		String finalMsg = String.format("[%s]:%s:%s%s", entry.getLevel().name(), getDateAsString(entry), msg, FileUtil.lineSeparator());
		return finalMsg;
	}

	protected String getDateAsString(LogEntry entry) {
		Date date = entry.getDate();
		// An entry without a date is stamped with the current time.
		if (date == null) {
			date = Calendar.getInstance().getTime();
		}
		String strDate = dateFormat.format(date);
		return strDate;
	}
	
	/**
	 * Appends the whole block in one call and then applies the style ranges over the new region;
	 * nothing happens once the widget is disposed.
	 */
	private void flush(WriteBlock block) {
		if (text.isDisposed())
			return;
		text.append(block.buf.toString());
		int[] array = block.ranges.stream().mapToInt(i->i).toArray();
		text.setStyleRanges(block.offset, block.buf.length(),  array, block.styleRanges.toArray(new StyleRange[block.styleRanges.size()]));
	}

	public String getBuffer() {
		return text.getText();
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDateFormat(DateFormat format) {
		this.dateFormat = format;
	}

	public Shell getShell() {
		// Returns null until create has built the text widget.
		return text != null ? text.getShell() : null;
	}
}
