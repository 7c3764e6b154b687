/*
 * Static logging entry point. A message goes to the ILogHandler set in the calling thread's
 * current context (ContextStack.setCurrentContextValue(ILogHandler.class, handler)); without one it
 * is printed, ERROR to System.err and INFO/WARNING to System.out. DEBUG and OFF messages are not
 * printed.
 */
package net.prirorix.ibee.core.log;

import java.io.PrintStream;

import net.prirorix.ibee.core.context.ContextStack;

public class LogUtil {

	private static final ILogHandler consoleHandler = new ALogHandler() {
		@Override
		public void log(String msg, LogLevel level) {
			if (level == LogLevel.DEBUG || level == LogLevel.OFF) {
				return;
			}
			PrintStream out = level == LogLevel.ERROR ? System.err : System.out;
			out.println("[" + level.name() + "] " + msg);
		}
	};

	private static ILogHandler getHandler() {
		ILogHandler handler = ContextStack.getCurrentContextValue(ILogHandler.class);
		return handler != null ? handler : consoleHandler;
	}

	public static void log(String msg) {
		log(msg, LogLevel.INFO);
	}

	public static void log(String msg, LogLevel level) {
		getHandler().log(msg, level);
	}

	public static void log(Throwable e) {
		getHandler().log(e, LogLevel.ERROR);
	}

	public static void error(String msg) {
		log(msg, LogLevel.ERROR);
	}

	public static void info(String msg) {
		log(msg, LogLevel.INFO);
	}

}
