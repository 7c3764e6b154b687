/*
 * Forwards each log call to a wrapped handler, first copying the message text plus a line
 * separator into a buffer while recording is on. For a throwable, only its getMessage() text is
 * kept. setWrappedHandler must be called before any logging.
 */
package net.prirorix.ibee.core.io;

import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.ILogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.util.file.FileUtil;

public class LogWrapper extends ALogHandler implements ILogHandler {

	protected ILogHandler wrapped;
	/**
	 * Recording starts on. Turning it off stops only the buffering; messages are still forwarded.
	 */
	protected boolean record = true;
	
	public StringBuffer getStringBuffer() {
		return buf;
	}

	public ILogHandler getWrappedUserIO() {
		return wrapped;
	}
	
	public void setWrappedHandler(ILogHandler h) {
		wrapped = h;
	}
	
	protected StringBuffer buf = new StringBuffer();
	
	public void setRecord(boolean record) {
		this.record = record;
	}

	@Override
	public void log(String msg, LogLevel level) {
		if (record) {
			buf.append(msg+FileUtil.lineSeparator());
		}
		wrapped.log(msg, level);
	}

	@Override
	public void log(Throwable e, LogLevel level) {
		if (record) {
			buf.append(e.getMessage()+FileUtil.lineSeparator());
		}
		wrapped.log(e, level);
	}

}
