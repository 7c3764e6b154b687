/*
 * Base of objects that log: messages go to the handler set with setLogHandler, or through LogUtil
 * when none is set.
 */
package net.prirorix.ibee.core.log;

public abstract class ALogable {

	private ILogHandler logHandler;

	public void setLogHandler(ILogHandler logHandler) {
		this.logHandler = logHandler;
	}

	public ILogHandler getLogHandler() {
		return logHandler;
	}

	public void log(String msg, LogLevel level) {
		if (logHandler != null) {
			logHandler.log(msg, level);
		} else {
			LogUtil.log(msg, level);
		}
	}

	public void debug(String msg) {
		log(msg, LogLevel.DEBUG);
	}

	public void info(String msg) {
		log(msg, LogLevel.INFO);
	}

	public void warn(String msg) {
		log(msg, LogLevel.WARNING);
	}

	public void error(String msg) {
		log(msg, LogLevel.ERROR);
	}

}
