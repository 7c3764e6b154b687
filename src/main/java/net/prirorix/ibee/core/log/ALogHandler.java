/*
 * Base log handler: subclasses write log(String, LogLevel); a message without level goes at INFO,
 * a throwable without level at ERROR, and a throwable becomes its stack trace text.
 */
package net.prirorix.ibee.core.log;

import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class ALogHandler implements ILogHandler {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void log(String msg) {
		log(msg, LogLevel.INFO);
	}

	@Override
	public void log(Throwable e) {
		log(e, LogLevel.ERROR);
	}

	@Override
	public void log(Throwable e, LogLevel level) {
		StringWriter out = new StringWriter();
		e.printStackTrace(new PrintWriter(out));
		log(out.toString(), level);
	}

}
