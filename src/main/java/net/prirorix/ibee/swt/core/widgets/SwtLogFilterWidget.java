/*
 * Wraps the base log view with a filter bar above it and a per-level count bar below it, and keeps
 * its own bounded history of every appended entry. Each append goes into that history and bumps
 * the counts. It reaches the base view only if it passes the current level and message filters.
 * The count labels are refreshed through a coalesced async call on the display thread. Changing a
 * filter clears the base view and replays the history through the filter. The two exports read the
 * same history: CSV applies the filters, raw text does not.
 */
package net.prirorix.ibee.swt.core.widgets;

import java.awt.Desktop;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import net.prirorix.ibee.core.diagram.Color;
import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.log.LogEntry;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.swt.core.image.ImageUtil;
import net.prirorix.ibee.swt.core.util.SwtUtil;
import net.prirorix.ibee.util.string.PatternUtil;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Text;

public class SwtLogFilterWidget extends SwtLogWidget {
	/**
	 * Counts of appended entries per level, including entries hidden by the filters, guarded by
	 * synchronizing on the map itself. The null key holds the total of all levels, matching the
	 * null ALL entry of logLevels, so the status bar can show it as ALL.
	 */
	private Map<LogLevel, Integer> stat = new HashMap<>();
	/**
	 * One label per logLevels value, null for ALL included; filled by createLogStatus.
	 */
	private Map<LogLevel, Label> statusTexts;
	private Map<LogLevel, Color> statusColors;
	
	/** Default maximum number of entries retained in the history list. */
	private static final int MAX_HISTORY_SIZE_DEFAULT = 1000000;
	/** Hard limit to prevent excessive memory usage. */
	private static final int MAX_HISTORY_SIZE_HARD_LIMIT = 10000000;
	/** 
	 * Maximum number of log entries kept in memory for filtering/export.
	 * Configurable via {@link #setMaxHistorySize(int)}.
	 * When exceeded, old entries from the beginning of the list are dropped.
	 * Counter {@link #droppedHistoryEntries} tracks how many entries have been lost.
	 */
	private int maxHistorySize = MAX_HISTORY_SIZE_DEFAULT;
	
	/**
	 * Full history in arrival order, oldest first, capped at maxHistorySize; every access
	 * synchronizes on this list because append and the display thread's refresh and export both
	 * touch it.
	 */
	private LinkedList<LogEntry> allLogs = new LinkedList<>();
	
	/** Counter for entries dropped from the history when maximum size is exceeded. */
	private final AtomicLong droppedHistoryEntries = new AtomicLong();

	/**
	 * Level chosen in the combo; null means ALL, so every level passes.
	 */
	private LogLevel logLevelFilter;
	/**
	 * Text from the message box; null or empty turns message filtering off.
	 */
	private String logMessagePatternFilter;
	private Combo logFilterCombo;
	/**
	 * Combo label to level, kept in insertion order so the combo and the status bar list ALL,
	 * ERROR, WARNING, INFO, DEBUG; logLevelsInv is its reverse and gives the status captions.
	 */
	private Map<String,LogLevel> logLevels;
	private Map<LogLevel,String> logLevelsInv;
	
	/**
	 * Set while a status update is queued, so a burst of appends schedules only one; cleared by
	 * that runnable before it redraws.
	 */
	private volatile boolean updateStatusBarTriggered = false;

	/**
	 * The call order fixes the sequence of children in v: filter bar, base text view, status bar.
	 * This must run before any append, because append reaches logFilterCombo and the status labels
	 * built here.
	 */
	@Override
	public void create(Composite v) {
		createLogFilter(v);
		super.create(v);
		createLogStatus(v);
	}

	private void createLogFilter(Composite v) {
		GridLayout ll = new GridLayout(7,false);
		ll.horizontalSpacing = 5;
		Composite comp = new Composite(v,SWT.NONE);
		comp.setLayout(ll);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		Image img = ImageUtil.getImage("/img/icon_filter16x16.png", SwtLogFilterWidget.class);
		Label l1 = new Label(comp,SWT.NONE);
		l1.setImage(img);
		
		Label text  = new Label(comp,SWT.NONE);
		text.setText("Level:");
		GridData data = new GridData(GridData.BEGINNING);
		text.setLayoutData(data);

		logFilterCombo = new Combo(comp,SWT.DROP_DOWN|SWT.READ_ONLY);
		data = new GridData(GridData.BEGINNING);
		logFilterCombo.setLayoutData(data);		
		// Must precede this loop and createLogStatus, which both read logLevels.
		initFilteredLogLevels();
		for(String logLevelString : logLevels.keySet()) {
			logFilterCombo.add(logLevelString);
		}
		// Index 0 is ALL, matching the initial null logLevelFilter.
		logFilterCombo.select(0);
		logFilterCombo.addListener(SWT.Selection, e -> {
			int idx = logFilterCombo.getSelectionIndex();
			if(idx != -1) {
				// Selecting ALL yields null, which lifts the level filter.
				LogLevel selectedLogLevel = logLevels.get(logFilterCombo.getItem(idx));
				setLogLevelFilter(selectedLogLevel);
				refresh();
			}
		});

		
		text  = new Label(comp,SWT.NONE);
		text.setText("Message:");
		data = new GridData(GridData.BEGINNING);
		text.setLayoutData(data);
		Text patternText = new Text(comp,SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		patternText.setLayoutData(data);
		// Every keystroke re-filters the whole history.
		patternText.addListener(SWT.Modify, e -> {
			String text2 = patternText.getText();
			if(text2 != null) {
				setMessagePatternFilter(text2);
				refresh();
			}
		});
		
		Button clear = new Button(comp,SWT.NONE);
		clear.setImage(ImageUtil.getImage("/img/icon_clear_24x24.png", SwtLogFilterWidget.class,16,16));
		clear.setToolTipText("Clear log");
		clear.addListener(SWT.Selection, e -> {
			// No confirmation is asked when the visible text is already empty.
			if(getBuffer().isEmpty()) {
				clearLog();
				return;
			}
			boolean confirm = SwtUtil.openConfirmDlg(getShell(), "Clear Log", "Are you sure to clear the log?");
			if(confirm) {
				clearLog();
			}
		});

		Button export = new Button(comp,SWT.NONE);
		export.setImage(ImageUtil.getBitmapImage("/img/export.png", SwtLogFilterWidget.class));
		export.setToolTipText("Export log...");
		
		// Create context menu for export options
		Menu exportMenu = new Menu(export);
		MenuItem exportCsvItem = new MenuItem(exportMenu, SWT.PUSH);
		exportCsvItem.setText("Export as CSV (with current filters)");
		exportCsvItem.addListener(SWT.Selection, e -> {
			exportLog();
		});
		
		MenuItem exportRawItem = new MenuItem(exportMenu, SWT.PUSH);
		exportRawItem.setText("Export as raw text (all entries, no filter)");
		exportRawItem.addListener(SWT.Selection, e -> {
			exportRawLog();
		});
		
		// A click pops the menu just below the button; the menu is placed in display coordinates,
		// hence the toDisplay conversion.
		export.addListener(SWT.Selection, e -> {
			// Show menu at button location
			Rectangle bounds = export.getBounds();
			Point loc = export.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
			exportMenu.setLocation(loc);
			exportMenu.setVisible(true);
		});
		
		// Ties the pop-up menu's lifetime to the button.
		export.addDisposeListener(e -> {
			exportMenu.dispose();
		});
	}

	private void createLogStatus(Composite v) {
		GridLayout ll = new GridLayout(6,false);
		ll.horizontalSpacing = 5;
		Composite comp = new Composite(v,SWT.NONE);
		comp.setLayout(ll);
		comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		initStatusColors();
		
		statusTexts = new HashMap<>();
		// One label per logLevels entry, so ALL also gets one, showing the total kept under the
		// null stat key.
		for(String logLevelString : logLevels.keySet()) {
			LogLevel logLevel = logLevels.get(logLevelString);
			Label text  = new Label(comp,SWT.NONE);
			text.setForeground(SwtUtil.toSwtColor(statusColors.get(logLevel)));
			GridData data = new GridData(GridData.FILL_HORIZONTAL);
			text.setLayoutData(data);
			statusTexts.put(logLevel, text);
		}
		// Shows zero counts at once, before any append.
		updateStatusBar();
	}

	/**
	 * Only ERROR and WARNING get colors; other levels find no entry here.
	 */
	private void initStatusColors() {
		statusColors = new HashMap<>();
		statusColors.put(LogLevel.ERROR, net.prirorix.ibee.core.diagram.Color.RED);
		statusColors.put(LogLevel.WARNING, net.prirorix.ibee.core.diagram.Color.EMORANGE);
	}
	
	/**
	 * The ALL label maps to a null level in both directions.
	 */
	private void initFilteredLogLevels() {
		logLevels = new LinkedHashMap<>();
		logLevels.put("ALL", null);
		logLevels.put("ERROR", LogLevel.ERROR);
		logLevels.put("WARNING", LogLevel.WARNING);
		logLevels.put("INFO", LogLevel.INFO);
		logLevels.put("DEBUG", LogLevel.DEBUG);
		logLevelsInv = new LinkedHashMap<>();
		for(String logLevelTxt : logLevels.keySet()) {
			LogLevel logLevel = logLevels.get(logLevelTxt);
			logLevelsInv.put(logLevel, logLevelTxt);
		}
	}
	

	private void setLogLevelFilter(LogLevel selectedLogLevel) {
		this.logLevelFilter = selectedLogLevel;
	}

	@Override
	public void clearLog() {
		super.clearLog();
		synchronized (stat) {
			stat.clear();
		}
		synchronized (allLogs) {
			allLogs.clear();
		}
		droppedHistoryEntries.set(0);
		updateStatusBarAsync();
	}
	
	/**
	 * Returns the number of history entries that were dropped due to the maximum history size being exceeded.
	 * 
	 * @return Number of dropped history entries, 0 if limit never reached.
	 */
	public long getDroppedHistoryEntries() {
		return droppedHistoryEntries.get();
	}
	
	/**
	 * Returns the current maximum number of entries kept in memory for filtering/export.
	 * 
	 * @return Maximum history size limit.
	 */
	public int getMaxHistorySize() {
		return maxHistorySize;
	}
	
	/**
	 * Sets the maximum number of entries kept in memory for filtering/export.
	 * When the limit is reached, old entries are dropped from the beginning of the list.
	 * This helps prevent excessive memory usage when filtering/export operations are performed.
	 * Can be called at runtime to adjust the limit.
	 * 
	 * @param maxHistorySize Maximum history size limit (must be non-negative and <= HARD_LIMIT of 10000000)
	 * @throws IllegalArgumentException if size is negative or exceeds hard limit
	 */
	public void setMaxHistorySize(int maxHistorySize) {
		// Example: with 5 entries held and a new limit of 3, the loop removes the two oldest and
		// adds 2 to droppedHistoryEntries.
		if(maxHistorySize < 0 || maxHistorySize > MAX_HISTORY_SIZE_HARD_LIMIT) {
			throw new IllegalArgumentException("maxHistorySize must be within [0, " + MAX_HISTORY_SIZE_HARD_LIMIT + "], got " + maxHistorySize);
		}
		// The limit changes under the history lock, so a concurrent append sees either the old or
		// the new limit with the list already trimmed to it.
		synchronized(allLogs) {
			this.maxHistorySize = maxHistorySize;
			// If current list exceeds new limit, trim it
			while(allLogs.size() > this.maxHistorySize) {
				allLogs.removeFirst();
				droppedHistoryEntries.incrementAndGet();
			}
		}
	}
	
	/**
	 * Rebuilds the base view from history. The base view is cleared, its numbering restarts, and
	 * every entry passing the current filters is re-queued in arrival order. Entries already
	 * evicted from history cannot come back.
	 */
	private void refresh() {
		synchronized (allLogs) {
			super.clearLog();
			for (LogEntry le : allLogs) {
				if (!filter(le)) {
					continue;
				}
				super.append(le);
			}
		}
	}

	@Override
	public void append(String msg, LogLevel level) {
		append(new LogEntry(msg, level));
	}

	@Override
	public void append(LogEntry logEntry) {
		// Every entry is kept, even a hidden one, so a later filter change can show it; when full,
		// the oldest goes first, so the size stays at the limit.
		synchronized (allLogs) {
			// Enforce configurable maximum history size to prevent excessive memory usage in filtering/export
			allLogs.add(logEntry);
			if(allLogs.size() > maxHistorySize) {
				allLogs.removeFirst();
				droppedHistoryEntries.incrementAndGet();
			}
			// Hidden entries still count in the status bar below.
			if (filter(logEntry)) {
				super.append(logEntry);
			}
		}
		
		// The null key accumulates the total shown as ALL.
		incStat(null); // all
		incStat(logEntry.getLevel()); // specific
		
		updateStatusBarAsync();
	}

	private void incStat(LogLevel logLevel) {
		synchronized(stat) {
			Integer n = stat.get(logLevel);
			if(n == null) {
				n = 0;
			}
			n++;
			stat.put(logLevel, n);
		}
	}

	
	/**
	 * At most one runnable is queued at a time. It reads the counts as they are when it runs, so
	 * increments made while it waits are still shown.
	 */
	private void updateStatusBarAsync() {
		if(updateStatusBarTriggered) {
			return;
		}
		// No scheduling once the widget is disposed.
		if(logFilterCombo.isDisposed()) {
			return;
		}
		updateStatusBarTriggered = true;
		logFilterCombo.getDisplay().asyncExec(() -> {
			// Cleared before redrawing, so an append arriving during the redraw schedules another
			// pass.
			updateStatusBarTriggered = false;
			updateStatusBar();
		});
	}

	private void updateStatusBar() {
		for(LogLevel ll : logLevelsInv.keySet()) {
			updateStatusBar(ll);
		}
	}
	
	private void updateStatusBarAsync(LogLevel level) {
		logFilterCombo.getDisplay().asyncExec(() -> {
			updateStatusBar(level);
		});
	}

	/**
	 * Caption comes from logLevelsInv, e.g. WARNING with 3 entries gives "WARNING: 3"; levels
	 * without a label, or with a disposed one, are skipped.
	 */
	private void updateStatusBar(LogLevel level) {
		Label text = statusTexts.get(level);
		if(text == null) {
			return;
		}
		if(text.isDisposed()) {
			return;
		}
		Integer n;
		synchronized(stat) {
			n = stat.get(level);
		}
		if(n == null) {
			n = 0;
		}
		String category = logLevelsInv.get(level);
		text.setText(category + ": " + n);
	}
	
	
	private void exportLog() {
		// Default file name is the lowercased combo label, e.g. WARNING gives warning.csv; with no
		// selection it is all.csv.
		String fileName = "all";
		int idx = logFilterCombo.getSelectionIndex();
		if(idx != -1) {
			fileName = logFilterCombo.getItem(idx).toLowerCase();
		}
		fileName = fileName+".csv";
		String selected = SwtUtil.promptFilePathSave("Export Log",fileName, this.getShell(), true, "csv", "CSV Format");
		if(selected != null) {
			doWriteLog(selected);
			File f = new File(selected);
			// Opens the written file with the system's default application when the desktop API is
			// available; an open failure is rethrown wrapped in IbeeException.
			if(f.exists()) {
				if (Desktop.isDesktopSupported()) {
				    Desktop d = Desktop.getDesktop();
				    try {
						d.open(f);
					} catch (IOException e) {
						throw new IbeeException(e);
					}
				}
			}
		}
	}
	
	private void exportRawLog() {
		// Check if there are any logs to export
		synchronized (allLogs) {
			// Nothing is prompted for when the history is empty.
			if (allLogs.isEmpty()) {
				return;
			}
		}
		
		String selected = SwtUtil.promptFilePathSave("Export Log (raw text)", "log.txt", this.getShell(), true, "txt", "Text Format");
		if(selected == null) {
			return;
		}
		
		try (FileWriter fw = new FileWriter(selected, Charset.forName("UTF-8"))) {
			synchronized (allLogs) {
				// Create a copy to avoid ConcurrentModificationException during iteration
				java.util.List<LogEntry> entries = new java.util.ArrayList<>(allLogs);
				for (LogEntry l : entries) {
					// Each line uses the base view's format ending in the platform line separator,
					// without the view's line numbers.
					fw.write(getMessage(l));
				}
			}
		} catch (IOException e) {
			throw new IbeeException(e);
		}
	}
	
	private void doWriteLog(String file) {
		// The header row LogLevel, Date, Message comes first; dates use the same format as the
		// view.
		CSVFormat csvFileFormat = CSVFormat.Builder.create().setHeader("LogLevel","Date","Message").setSkipHeaderRecord(false).build();

		try (FileWriter fileWriter = new FileWriter(file, Charset.forName("UTF-8")); CSVPrinter csvFilePrinter = new CSVPrinter(fileWriter, csvFileFormat);) {

			synchronized (allLogs) {
				// Create a copy to avoid ConcurrentModificationException during iteration
				java.util.List<LogEntry> entries = new java.util.ArrayList<>(allLogs);
				for (LogEntry l : entries) {
					// Applies the filters in force now, so the CSV holds what a refresh would
					// display, taken from the full history rather than the possibly trimmed view.
					if (!filter(l)) {
						continue;
					}
					List<String> dataRecord = new ArrayList<String>();
					dataRecord.add(l.getLevel().toString());
					dataRecord.add(getDateAsString(l));
					dataRecord.add(l.getMessage());
					csvFilePrinter.printRecord(dataRecord);
				}
			}

		} catch (IOException e) {
			throw new IbeeException(e);
		}

	}

	private void setMessagePatternFilter(String messagePattern) {
		this.logMessagePatternFilter = messagePattern;
	}
	
	/**
	 * True when the entry passes both filters. A chosen level must be equal to the entry's level.
	 * Non-empty typed text is passed to PatternUtil.wildCardMatch with a leading * added.
	 */
	private boolean filter(LogEntry le) {
		if(logLevelFilter != null) {
			if(le.getLevel() != logLevelFilter) {
				return false;
			}
		}
		
		if (logMessagePatternFilter != null) {
			if (!logMessagePatternFilter.isEmpty()) {
				if (logMessagePatternFilter != null) {
					if (!PatternUtil.wildCardMatch(le.getMessage(), "*" + logMessagePatternFilter)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Returns the live map, not a copy; readers should synchronize on it as this class does.
	 */
	public Map<LogLevel, Integer> getStats() {
		return stat;
	}
}
