/*
 * Adds a level dropdown, a message text filter, a CSV export button and a status row of per-level
 * counts to the styled log view. Every appended entry is kept in allLogs whether or not it passes
 * the filter, so changing either filter rebuilds the view by clearing the parent's text and
 * replaying the matching entries. Counts live in stat, keyed by level with the null key holding
 * the total, and reach the status labels through coalesced asyncExec calls on the display thread.
 * create must run before append or clearLog, since both use the combo and labels it builds.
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
import java.util.Map;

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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SwtLogFilterWidget extends SwtLogWidget {
	
	/**
	 * Entry counts per level; the null key counts every entry. Always accessed while synchronized
	 * on the map itself.
	 */
	private Map<LogLevel, Integer> stat = new HashMap<>();
	/**
	 * One label per entry of logLevels, including the null key used for the "ALL" total.
	 */
	private Map<LogLevel, Label> statusTexts;
	private Map<LogLevel, Color> statusColors;
	
	/**
	 * Full unfiltered history. Its monitor also keeps appends from interleaving with refresh and
	 * export.
	 */
	private LinkedList<LogEntry> allLogs = new LinkedList<>();
	
	/**
	 * Null means no level restriction, which is what the "ALL" choice selects.
	 */
	private LogLevel logLevelFilter;
	private String logMessagePatternFilter;
	
	private Combo logFilterCombo;
	
	private Map<String, LogLevel> logLevels;
	private Map<LogLevel, String> logLevelsInv;
	
	/**
	 * True while a status update is queued, so a burst of appends schedules only one. It is
	 * volatile because worker threads set it and the display thread clears it.
	 */
	private volatile boolean updateStatusBarTriggered;
	
	/**
	 * Builds the filter row, the parent's text area and the status row in that order, which is the
	 * order they are added to component.
	 */
	@Override
	public void create(Composite component) {
		createLogFilter(component);
		super.create(component);
		createLogStatus(component);
	}

	private void createLogFilter(Composite component) {
		GridLayout layout = new GridLayout(6, false);
		layout.horizontalSpacing = 5;
		Composite filterComposite = new Composite(component, SWT.NONE);
		filterComposite.setLayout(layout);
		filterComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		Image img = ImageUtil.getImage("/img/icon_filter16x16.png", SwtLogFilterWidget.class);
		Label filterText = new Label(filterComposite, SWT.NONE);
		filterText.setImage(img);
		
		Label label = new Label(filterComposite, SWT.NONE);
		label.setText("Level:");
		GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING); 
		label.setLayoutData(data);
		
		// Items come from logLevels in insertion order, so index 0 is "ALL" and matches the
		// initial null level filter.
		logFilterCombo = new Combo(filterComposite, SWT.DROP_DOWN | SWT.READ_ONLY);
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING); 
		logFilterCombo.setLayoutData(data);
		
		initFilteredLogLevels();
		
		for (String logLevelString:logLevels.keySet()) {
			logFilterCombo.add(logLevelString);
		}
		logFilterCombo.select(0);
		logFilterCombo.addListener(SWT.Selection, e -> {
			int index = logFilterCombo.getSelectionIndex();
			// -1 means nothing is selected; the item text is mapped back to its level through
			// logLevels.
			if (index!=-1) {
				LogLevel selectedLogLevel = logLevels.get(logFilterCombo.getItem(index));
				setLogLevelFilter(selectedLogLevel);
				refresh();
			}
		});
		
		label = new Label(filterComposite, SWT.NONE);
		label.setText("Message:");
		data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING); 
		label.setLayoutData(data);
		
		Text text = new Text(filterComposite, SWT.BORDER);
		data = new GridData(GridData.FILL_HORIZONTAL);
		text.setLayoutData(data);
		// Each edit refilters the whole history, and an empty text turns the message check off.
		text.addListener(SWT.Modify, e -> {
			String pattern = text.getText();
			if (pattern != null) {
				setMessagePatternFilter(pattern);
				refresh();
			}
		});
		
		img = ImageUtil.getImage("/img/icon_export16x16.png", SwtLogFilterWidget.class);
		Button export = new Button(filterComposite, SWT.NONE);
		export.setImage(img);
		export.addListener(SWT.Selection, e -> exportLog());
	}
	
	private void createLogStatus(Composite component) {
		GridLayout layout = new GridLayout(6, false);
		layout.horizontalSpacing = 5;
		Composite filterComposite = new Composite(component, SWT.NONE);
		filterComposite.setLayout(layout);
		filterComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// Needs logLevels from createLogFilter, and the colors must exist before the labels read
		// them.
		initStatusColors();
		
		statusTexts = new HashMap<>();
		for (String logLevelString:logLevels.keySet()) {
			LogLevel level = logLevels.get(logLevelString);
			Label label = new Label(filterComposite, SWT.NONE);
			label.setForeground(SwtUtil.toSwtColor(statusColors.get(level)));
			GridData data = new GridData(GridData.FILL_HORIZONTAL); 
			label.setLayoutData(data);
			statusTexts.put(level, label);			
		}
		
		// Shows initial counts, which read 0 before any append.
		updateStatusBar();
	}
	
	private void initStatusColors() {
		statusColors = new HashMap<>();
		statusColors.put(LogLevel.ERROR, net.prirorix.ibee.core.diagram.Color.RED);
		statusColors.put(LogLevel.WARNING, net.prirorix.ibee.core.diagram.Color.EMORANGE);
	}	
	
	private void initFilteredLogLevels() {
		logLevels = new LinkedHashMap<>();
		logLevels.put("ALL", null);
		logLevels.put("ERROR", LogLevel.ERROR);
		logLevels.put("WARNING", LogLevel.WARNING);
		logLevels.put("INFO", LogLevel.INFO);
		logLevels.put("DEBUG", LogLevel.DEBUG);
		
		// Inverse of logLevels. "ALL" maps to the null key, the same key stat uses for the total,
		// so the status row shows "ALL: n".
		logLevelsInv = new LinkedHashMap<>();
		for (String logLevelString:logLevels.keySet()) {
			LogLevel level = logLevels.get(logLevelString);
			logLevelsInv.put(level, logLevelString);
		}
	}

	private void setLogLevelFilter(LogLevel logLevel) {
		this.logLevelFilter = logLevel;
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
		updateStatusBarAsync();
	}
	
	/**
	 * Holding the allLogs lock stops an append from slipping in between clearing the view and
	 * replaying the history.
	 */
	private void refresh() {
		synchronized (allLogs) {
			super.clearLog();
			for (LogEntry entry:allLogs) {
				if (filter(entry)) {
					super.append(entry);
				}
			}
		}
	}
	
	@Override
	public void append(String msg, LogLevel level) {
		this.append(new LogEntry(msg, level));
	}

	@Override
	public void append(LogEntry entry) {
		synchronized (allLogs) {
			this.allLogs.add(entry);	
			if (filter(entry)) {
				super.append(entry);
			}
		}
		
		// Counts the entry in the total first, then under its level.
		incStat(null);
		incStat(entry.getLevel());
		
		updateStatusBarAsync();
	}

	/**
	 * Example: after one ERROR and one INFO entry, stat holds {null=2, ERROR=1, INFO=1}.
	 */
	private void incStat(LogLevel logLevel) {
		synchronized (stat) {
			Integer cnt = stat.get(logLevel);
			if (cnt == null) {
				cnt = Integer.valueOf(0);
			}
			cnt++;
			stat.put(logLevel, cnt);			
		}
	}
	
	private void updateStatusBarAsync() {
		// Skips when an update is already queued or the widget has been disposed.
		if (updateStatusBarTriggered) {
			return;
		}
		if (logFilterCombo.isDisposed()) {
			return;
		}
		updateStatusBarTriggered = true;
		logFilterCombo.getDisplay().asyncExec(() -> {
			// The flag is cleared before the labels are read, so appends made during the update
			// schedule a fresh one.
			updateStatusBarTriggered = false;
			updateStatusBar();
		});
	}
	
	private void updateStatusBar() {
		for (LogLevel level:logLevelsInv.keySet()) {
			updateStatusBar(level);
		}
	}
	
	private void updateStatusBarAsync(LogLevel level) {
		logFilterCombo.getDisplay().asyncExec(() -> {
			updateStatusBar(level);
		});
	}
	
	/**
	 * Levels without a label are skipped, and a missing count shows as 0, e.g. "WARNING: 0".
	 */
	private void updateStatusBar(LogLevel level) {
		Label label = statusTexts.get(level);
		if (label==null)
			return;
		if (label.isDisposed())
			return;
		Integer cnt;
		synchronized (stat) {
			cnt = stat.get(level);
		}
		if (cnt == null) {
			cnt = Integer.valueOf(0);
		}
		String category = logLevelsInv.get(level);
		label.setText(category + ": " + cnt);
	}
	
	/**
	 * The suggested file name is the selected item in lower case, e.g. "WARNING" gives
	 * "warning.csv". After writing, the file is opened with the desktop's default handler, and an
	 * IOException is rethrown as IbeeException.
	 */
	private void exportLog() {
		String fileName = "all";
		int index = logFilterCombo.getSelectionIndex();
		if (index!=-1) {
			fileName = logFilterCombo.getItem(index).toLowerCase();
		}
		fileName += ".csv";
		String savePath = SwtUtil.promptFilePathSave("Export Log", fileName, 
				getShell(), true, "csv",
				"CSV Format");
		if (savePath != null) {
			doWriteLog(savePath);
			File file = new File(savePath);
			if (file.exists() && Desktop.isDesktopSupported()) {
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.open(file);
				} catch (IOException e) {
					throw new IbeeException(e);
				}
			}
		}
	}
	
	/**
	 * Writes a header row and then only the entries that pass the current filters, so the export
	 * matches what is shown.
	 */
	private void doWriteLog(String savePath) {
		CSVFormat csvFormat = CSVFormat.Builder.create()
			    .setHeader("LogLevel", "Date", "Message")
			    .setSkipHeaderRecord(false)
			    .build();
		
		try (FileWriter writer = new FileWriter(savePath, Charset.forName("UTF-8"));
			CSVPrinter csvPrinter = new CSVPrinter(writer, csvFormat)){
			synchronized (allLogs) {
				// Iterates a copy of the history taken while holding the lock.
				for (LogEntry next:new ArrayList<>(allLogs)) {
					if (filter(next)) {
						csvPrinter.printRecord(next.getLevel().toString(), getDateAsString(next), next.getMessage());
			        }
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
	 * The level must match exactly. The typed text gets a leading "*" before wildCardMatch, so the
	 * pattern does not have to match the start of the message.
	 */
	private boolean filter(LogEntry entry) {
		if (logLevelFilter != null) {
			if (entry.getLevel()!=logLevelFilter) {
				return false;
			}
		}
		if (logMessagePatternFilter != null && !logMessagePatternFilter.isEmpty()) {
			if (logMessagePatternFilter != null) {
				if (!PatternUtil.wildCardMatch(entry.getMessage(), "*"+logMessagePatternFilter)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns the live map, not a copy; readers should synchronize on it as incStat does.
	 */
	public Map<LogLevel, Integer> getStats() {
		return stat;
	}
	
	
}
