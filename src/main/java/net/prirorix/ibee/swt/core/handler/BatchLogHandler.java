/*
 * Forwards each log message to an SWT log widget, prefixing it with the current file's name so
 * batch output shows which file it belongs to; setFile switches that prefix as processing moves
 * between files.
 */
package net.prirorix.ibee.swt.core.handler;

import java.io.File;

import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.IFileBasedLogger;
import net.prirorix.ibee.core.log.LogEntry;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.swt.core.widgets.SwtLogWidget;

public class BatchLogHandler extends ALogHandler implements IFileBasedLogger {

	protected File file;
	protected SwtLogWidget logWidget;

	public BatchLogHandler(File file, SwtLogWidget logWidget) {
		super.setName("BatchLogHandler");
		this.file = file;
		this.logWidget = logWidget;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Without a widget the message is dropped; with file "a.txt", the message "done" becomes
	 * "a.txt: done".
	 */
	public void log(String msg, LogLevel level) {
		if (this.logWidget == null) {
			return;
		}
		if (this.file != null) {
			msg = String.format("%s: %s", this.file.getName(), msg);
		}
		LogEntry entry = new LogEntry(msg, level);
		this.logWidget.append(entry);
	}

}
