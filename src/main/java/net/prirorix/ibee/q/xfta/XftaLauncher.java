/*
 * Runs the XFTA executable on a command file and streams its output into a TaskHandler. launch
 * blocks the calling thread and records it with the process, so cancel can interrupt that thread
 * and kill the process from elsewhere. Two StreamReaders share one handler that logs stdout at
 * INFO and stderr at ERROR. The handler turns progress lines into setProgress calls. A timeout, a
 * cancel or an interrupt all end in ManualInteruptionException, and a failure to start the process
 * becomes QuantificationException.
 */
package net.prirorix.ibee.q.xfta;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.io.StreamReader;
import net.prirorix.ibee.core.io.TaskHandler;
import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.q.exception.QuantificationException;
import net.prirorix.ibee.util.file.FileUtil;
import net.prirorix.ibee.util.string.StringUtil;

public class XftaLauncher {

	private String xftaBinary = "xfta";
	private TaskHandler logHandler;
	private volatile Process process;
	private volatile Thread processThread;
	/**
	 * The timeout is in seconds; 0 or less waits for the process without a limit.
	 */
	private long timeout = 0;
	
	public long getTimeout() {
		return timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setXftaBinary(String xftaBinary) {
		this.xftaBinary = xftaBinary;
	}

	public void setLogHandler(TaskHandler logHandler) {
		this.logHandler = logHandler;
	}

	/**
	 * This has effect only while launch is running a live process. The interrupt wakes launch from
	 * waitFor, and its catch path then stops the readers.
	 */
	public void cancel() {
		if(this.process!=null) {
			if(this.process.isAlive()) {
				this.processThread.interrupt();
				this.process.destroyForcibly();
			}
		}
	}

	public void launch(String configFile) throws IbeeException {
		if ((this.xftaBinary == null) || (this.xftaBinary.length() == 0)) {
			throw new IbeeException("Please configure xfta executable");
		}
		// The binary must be an existing file path. A bare command name found only on the system
		// path is rejected.
		if (!FileUtil.fileExists(this.xftaBinary)) {
			throw new IbeeException("File " + this.xftaBinary
					+ " not found. Please configure xfta correctly");
		}
		String[] cmd = new String[] { this.xftaBinary, configFile };
		String commandLine = "";
		for (String part : cmd) {
			commandLine += part + " ";
		}
		this.logHandler.log(commandLine, LogLevel.INFO);
		ProcessBuilder pb;
		try {
			pb = new ProcessBuilder(cmd);
			// The calling thread is stored so that cancel can interrupt it while it blocks in
			// waitFor.
			this.processThread = Thread.currentThread();
			this.process = pb.start();
			StreamReader inputReader = null;
			StreamReader errorReader = null;
			try {
				ALogHandler handler = new ALogHandler() {
					@Override
					public void log(Throwable e) {
						XftaLauncher.this.logHandler.log(e);
					}

					@Override
					public void log(String s, LogLevel level) {
						// For a message whose last marker is followed by "42.5%", the text between
						// the last space before % and the % is "42.5". Progress is set to 42.5, or
						// to 0 if the text is not a number. A message without % after the marker
						// is dropped. Lines that arrive together come as one message.
						if (s.contains("Calcul en cours")) {
							// progress lines update the task progress instead of being logged
							int index1 = s.lastIndexOf("Calcul en cours");
							int index2 = s.indexOf("%", index1);
							if (index2 != -1) {
								int index3 = s.lastIndexOf(" ", index2);
								if (index3 != -1) {
									String s2 = s.substring(index3, index2).trim();
									double d = StringUtil.toDouble(s2, 0);
									XftaLauncher.this.logHandler.setProgress(d);
								}
							}
						} else {
							XftaLauncher.this.logHandler.log(s, level);
						}
					}

					@Override
					public String getName() {
						return null;
					}
				};

				inputReader = new StreamReader(this.process.getInputStream(), "UTF-8");
				inputReader.setHandler(handler);
				inputReader.setLogLevel(LogLevel.INFO);
				inputReader.start();
				
				errorReader = new StreamReader(this.process.getErrorStream(), "UTF-8");
				errorReader.setHandler(handler);
				errorReader.setLogLevel(LogLevel.ERROR);
				errorReader.start();
				
				try {
					if (timeout > 0) {
						// Hitting the timeout is turned into an InterruptedException so that it
						// shares the cleanup path with cancellation.
						boolean completed = process.waitFor(timeout, TimeUnit.SECONDS);
						if (!completed) {
							throw new InterruptedException("XFTA Timeout");
						}
					} else {
						process.waitFor();
					}
				}
				catch (InterruptedException e) {
					// The process is killed and both readers are interrupted before rethrowing, so
					// no child process or reader thread outlives a cancelled run.
					if (this.process.isAlive()) {
						this.process.destroyForcibly();
					}
					if (inputReader.isAlive()) {
						inputReader.interrupt();
					}
					if (errorReader.isAlive()) {
						errorReader.interrupt();						
					}
					throw new ManualInteruptionException(e.getMessage());
				}
				// Joining both readers ensures all output has been logged before launch returns.
				inputReader.join();
				errorReader.join();
			} catch (InterruptedException e) {
				if (inputReader.isAlive()) {
					inputReader.interrupt();
				}
				if (errorReader.isAlive()) {
					errorReader.interrupt();						
				}
				throw new ManualInteruptionException("XFTA engine cancelled by user");
			}

		} catch (IOException e) {
			// An IOException here comes from ProcessBuilder.start, for example when the file
			// cannot be executed.
			throw new QuantificationException(e);
		}
	}
}
