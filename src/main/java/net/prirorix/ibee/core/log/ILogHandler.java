/*
 * Receiver of log messages and throwables, each at a level.
 */
package net.prirorix.ibee.core.log;

public interface ILogHandler {

	public void log(String msg);

	public void log(String msg, LogLevel level);

	public void log(Throwable e);

	public void log(Throwable e, LogLevel level);

}
