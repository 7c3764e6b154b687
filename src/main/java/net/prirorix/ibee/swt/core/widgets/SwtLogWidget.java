/*
 * Shows log entries in a read-only styled text view, colored by level and numbered per line.
 * Appends from any thread enter a bounded queue. One non-blocking runnable at a time moves up to
 * MAX_BUFFER_SIZE_READ entries into the view, then schedules itself again until the queue is
 * empty. After each pass the view is cut back to TRIM_TARGET_RATIO of maxTextChars once it grows
 * past that limit. Refused or trimmed entries are counted in droppedEntries.
 */
package net.prirorix.ibee.swt.core.widgets;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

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
	 * True while a drain runnable is pending; set and cleared under the remainingLogEntries lock.
	 */
	private boolean syncCalled = false;
	/**
	 * Running number printed before each line; reset by clearLog.
	 */
	private int lineNr = 0;

	private int MAX_BUFFER_SIZE_READ = 10000;
	
	/** Default maximum number of characters kept in the StyledText widget. */
	private static final int MAX_TEXT_CHARS_DEFAULT = 50000000;
	/** Hard limit to prevent excessive memory usage. */
	private static final int MAX_TEXT_CHARS_HARD_LIMIT = 2000000000;
	/** 
	 * Maximum number of log entries queued but not yet rendered.
	 * When exceeded, new entries are dropped and counted in {@link #droppedEntries}.
	 */
	private static final int MAX_QUEUE_SIZE = 100000;
	/** Target trim ratio (80%) to reduce overhead by trimming less frequently. */
	private static final double TRIM_TARGET_RATIO = 0.8;
	
	private int maxTextChars = MAX_TEXT_CHARS_DEFAULT;
	/** 
	 * Counter for entries dropped from rendering pipeline.
	 * Incremented when:
	 * <ol>
	 * <li>MAX_QUEUE_SIZE exceeded (new entries dropped), or</li>
	 * <li>MAX_TEXT_CHARS exceeded (old lines trimmed from widget)</li>
	 * </ol>
	 */
	private final AtomicLong droppedEntries = new AtomicLong();
	/**
	 * Keeps the limit warning line to one appearance until clearLog.
	 */
	private boolean capNotified = false;

	/**
	 * Text for one drain pass plus its styles; offset is the view's length when the pass began, so
	 * ranges hold absolute start and length pairs.
	 */
	class WriteBlock {
		int offset;
		StringBuffer buf = new StringBuffer();
		List<Integer> ranges = new ArrayList<Integer>();
		List<StyleRange> styleRanges = new ArrayList<StyleRange>();
	}

	private StyleRange warningStyle;
	private StyleRange errorStyle;
	private StyleRange infoStyle;
	private StyleRange debugStyle;

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Read only in create, so setHeight must come first to take effect.
	 */
	private int height = -1;
	
	/**
	 * Queue from append to the display thread; its monitor also guards syncCalled.
	 */
	private LinkedList<LogEntry> remainingLogEntries;

	private boolean autoScroll = false;

	public void setAutoScroll(boolean value) {
		autoScroll = value;
	}

	public boolean getAutoScroll() {
		return autoScroll;
	}
	
	public void create(Composite v) {
		errorStyle = new StyleRange(0, 0, v.getShell().getDisplay().getSystemColor(SWT.COLOR_RED), null);
		warningStyle = new StyleRange(0, 0, v.getShell().getDisplay().getSystemColor(SWT.COLOR_DARK_YELLOW), null);
		debugStyle = new StyleRange(0, 0, v.getShell().getDisplay().getSystemColor(SWT.COLOR_GRAY), null);
		
		remainingLogEntries = new LinkedList<>();
		
		text = new StyledText(v, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = new GridData(GridData.FILL_BOTH);
		text.setLayoutData(data);
		if (height > 0) {
			data.heightHint = height;
		}
		shell = v.getShell();
	}

	public void clearLog() {
		// Runs on the display thread through SwtUtil.runInGui; besides the text it drops queued
		// entries, restarts numbering and rearms the limit warning.
		SwtUtil.runInGui(new IRunnable() {

			@Override
			public void run() throws IbeeException {
				synchronized(remainingLogEntries) {
					remainingLogEntries.clear();
				}
				text.setText("");
				text.setStyleRanges(new StyleRange[0]);
				lineNr = 0;
				droppedEntries.set(0);
				capNotified = false;
			}
		}, shell);
	}

	public void append(String msg, LogLevel level) {
		append(new LogEntry(msg, level));
	}

	public void append(LogEntry logEntry) {
		synchronized(remainingLogEntries) {
			// When MAX_QUEUE_SIZE entries are waiting, the new entry is discarded, not the oldest,
			// and counted.
			if(remainingLogEntries.size() >= MAX_QUEUE_SIZE) {
				droppedEntries.incrementAndGet();
				return;
			}
			remainingLogEntries.add(logEntry);
		}
		processLogBuffer();
	}

	private void processLogBuffer() {
		synchronized(remainingLogEntries) {
			if(syncCalled) {
				return;
			}
			if (remainingLogEntries.size() == 0) {
				return;
			}
			syncCalled = true;
		}

		
		SwtUtil.runInGuiNonBlocking(() -> {
			try {
				List<LogEntry> list = null;
				synchronized(remainingLogEntries) {
					syncCalled = false;
					// Example: 25000 queued entries are drawn in passes of 10000, 10000 and 5000,
					// chained by processLogBuffer in the finally block.
					int len = Math.min(remainingLogEntries.size(), MAX_BUFFER_SIZE_READ);
					list = new ArrayList<>(remainingLogEntries.subList(0, len));
					remainingLogEntries.subList(0, len).clear();
				}
									
				// Entries already taken from the queue are discarded once the view is disposed.
				if (text.isDisposed()) {
					return;
				}
				
				WriteBlock block = new WriteBlock();
				block.offset = text.getCharCount();
				
				for (LogEntry s : list) {
					if (s != null) {
						append(s, block);
					}
				}
				
				// Signal capping once to the user (appears as a WARNING line)
				if(droppedEntries.get() > 0 && !capNotified) {
					capNotified = true;
					append(new LogEntry("Log limit reached; rolling tail active — older entries are now trimmed.", LogLevel.WARNING), block);
				}
				
				if (block.buf.length() > 0) {
					flush(block);
				}

				// Check if trim is needed and perform it more aggressively per run
				int charCount = text.getCharCount();
				if (charCount > maxTextChars) {
					// Trim to target ratio to reduce trim frequency
					int targetCount = (int) (maxTextChars * TRIM_TARGET_RATIO);
					int charsToRemove = charCount - targetCount;
					int lineIndex = text.getLineAtOffset(charsToRemove);
					int endOfLine = lineIndex + 1 < text.getLineCount() ? text.getOffsetAtLine(lineIndex + 1) : charCount;
					if (endOfLine > 0) {
						// Count how many lines we're removing
						int linesRemoved = text.getLineAtOffset(Math.max(0, endOfLine - 1)) + 1;
						text.replaceTextRange(0, endOfLine, "");
						droppedEntries.addAndGet(linesRemoved);
					}
				}
			} // ensure we continue draining remainingLogEntries even if trimming fails
			finally {
				// After every pass, moves the caret to the end and scrolls it into view when
				// autoScroll is set.
				if (autoScroll && !text.isDisposed()) {
					text.setCaretOffset(text.getCharCount());
					text.showSelection();
				}
				processLogBuffer();
			}
		}, shell);
	}

	/**
	 * Queues one line such as "3: [WARNING]:<date>:disk low" plus the separator. When the level's
	 * style is set, its absolute start and length are recorded with that style.
	 */
	private void append(LogEntry logEntry, WriteBlock block) {
		LogLevel level = logEntry.getLevel();
		StyleRange styleRange = infoStyle;
		if (level == LogLevel.ERROR) {
			styleRange = errorStyle;
		} else if (level == LogLevel.WARNING) {
			styleRange = warningStyle;
		} else if(level == LogLevel.DEBUG) {
			styleRange = debugStyle;
		}
		lineNr++;
		String msg = getMessage(logEntry);
		msg = lineNr + ": " + msg;
		if (styleRange != null) {
			int length = msg.length();
			int start = block.offset + block.buf.length();
			block.ranges.add(start);
			block.ranges.add(length);
			block.styleRanges.add(styleRange);
		}
		block.buf.append(msg);
	}

	protected String getMessage(LogEntry entry) {
		String msg = entry.getMessage();
		// The raw export uses this format too: level name, date, message, then the platform line
		// separator.
		return String.format("[%s]:%s:%s%s", entry.getLevel().name(), getDateAsString(entry), msg, FileUtil.lineSeparator());
	}

	protected String getDateAsString(LogEntry entry) {
		Date date = entry.getDate();
		// Entries without a date show the time of formatting instead.
		if (date == null) {
			date = Calendar.getInstance().getTime();
		}
		return dateFormat.format(date);
	}

	private void flush(WriteBlock block) {
		if(text.isDisposed()) {
			return;
		}
		text.append(block.buf.toString());
		// Styles are applied only over the block just appended, so earlier styles stay as they
		// were.
		int[] ranges = block.ranges.stream().mapToInt(i -> i).toArray();
		text.setStyleRanges(block.offset, block.buf.length(), ranges, block.styleRanges.toArray(new StyleRange[block.styleRanges.size()]));
	}

	public String getBuffer() {
		return text.getText();
	}

	public long getDroppedEntries() {
		return droppedEntries.get();
	}
	
	public int getMaxTextChars() {
		return maxTextChars;
	}
	
	/**
	 * Checked at the end of the next drain pass, so lowering it trims nothing until more entries
	 * arrive.
	 */
	public void setMaxTextChars(int newValue) {
		if(newValue < 0 || newValue > MAX_TEXT_CHARS_HARD_LIMIT) {
			throw new IllegalArgumentException("maxTextChars must be within [0, " + MAX_TEXT_CHARS_HARD_LIMIT + "], got " + newValue);
		}
		this.maxTextChars = newValue;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setDateFormat(DateFormat format) {
		dateFormat = format;
	}

	public Shell getShell() {
		// Null before create.
		return text != null ? this.text.getShell() : null;
	}
}
