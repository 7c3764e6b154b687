/*
 * One log message with its level and the time it was made.
 */
package net.prirorix.ibee.core.log;

import java.util.Date;

public class LogEntry {

	private final String message;
	private final LogLevel level;
	private final Date date = new Date();

	public LogEntry(String message, LogLevel level) {
		this.message = message;
		this.level = level;
	}

	public Date getDate() {
		return date;
	}

	public LogLevel getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

}
