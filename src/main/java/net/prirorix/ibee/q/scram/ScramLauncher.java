/*
 * Runs the scram executable as a child process and forwards its output to a TaskHandler. One
 * launch variant builds its arguments from a project file with fixed output and ccf flags plus
 * optional importance and uncertainty flags. The other variant takes an option map followed by the
 * model path. executeCmd logs the command, starts the process and records both it and the calling
 * thread, so that cancel() called from another thread can stop the run. It then pumps stdout at
 * INFO and stderr at ERROR through StreamReader threads and waits for the process. setLogHandler
 * must be called first, because executeCmd logs with no null check.
 */
package net.prirorix.ibee.q.scram;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.core.exception.IbeeException;
import net.prirorix.ibee.core.exception.ManualInteruptionException;
import net.prirorix.ibee.core.io.StreamReader;
import net.prirorix.ibee.core.io.TaskHandler;
import net.prirorix.ibee.core.log.ALogHandler;
import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.q.exception.QuantificationException;

public class ScramLauncher {

	private String scramBinary = "scram";
	private TaskHandler logHandler;
	private String resultFile = "result.xml";
	private Process process;
	private Thread processThread;
	private boolean peformImportanceAnalysis = false;
	private boolean performUncertaintyAnalysis = false;

	public void setScramBinary(String file) {
		this.scramBinary = file;
	}

	public void setLogHandler(TaskHandler handler) {
		this.logHandler = handler;
	}

	public void setResultFile(String file) {
		this.resultFile = file;
	}

	public void performImportanceAnalysis(boolean value) {
		this.peformImportanceAnalysis = value;
	}

	public void performUncertaintyAnalysis(boolean value) {
		this.performUncertaintyAnalysis = value;
	}

	/**
	 * Does nothing if no process has started or if it has already ended.
	 */
	public synchronized void cancel() {
		if (this.process != null && this.processThread != null) {
			if (this.process.isAlive()) {
				// Interrupting the launching thread breaks its waitFor, whose handler then stops
				// the readers and throws ManualInteruptionException; the forced kill ends the
				// child process itself.
				this.processThread.interrupt();
				this.process.destroyForcibly();
			}
		}
	}

	public void launch(File configFile) throws IbeeException {
		if (this.scramBinary == null || this.scramBinary.length() == 0) {
			throw new IbeeException("Please configure scram executable");
		}
		List<String> cmd = new ArrayList<>(Arrays.asList(
                this.scramBinary,"--project",configFile.getAbsolutePath(),"--output",this.resultFile,"--ccf"));
		if (this.peformImportanceAnalysis){
			cmd.add("--importance");
		}
		if (this.performUncertaintyAnalysis){
			cmd.add("--uncertainty");
		}
		executeCmd(cmd);
	}

	public void launch(File modelFile,Map<String,String> options) throws IbeeException {
		if (this.scramBinary == null || this.scramBinary.length() == 0) {
			throw new IbeeException("Please configure scram executable");
		}
		List<String> cmd = new ArrayList<>();
		cmd.add(this.scramBinary);
		// Arguments follow the map's iteration order, and a null value yields a bare flag; for
		// example, an ordered map {"--mocus"=null, "--output"="r.xml"} gives "scram --mocus
		// --output r.xml <model path>".
		for (String option:options.keySet()) {
			cmd.add(option);
			String value = options.get(option);
			if (value != null) {
				cmd.add(value);
			}
		}
		cmd.add(modelFile.getAbsolutePath());
		executeCmd(cmd);
	}

	private void executeCmd(List<String> cmd) {
        // This joined string, with a trailing space, is used only for the log. The process
        // receives the list itself, so arguments that contain spaces are not split.
        String commandAsString = "";
        for (String n:cmd) {
            commandAsString += n+" ";
        }
        this.logHandler.log(commandAsString,LogLevel.INFO);
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            // Recorded before start so that cancel() can interrupt this thread once the process
            // exists.
            synchronized (this) {
                this.processThread = Thread.currentThread();
                this.process = pb.start();
            }
            StreamReader inputReader = null;
            StreamReader errorReader = null;
            try {
            	// Adapts the TaskHandler to the ALogHandler type that StreamReader expects,
            	// forwarding both kinds of log call.
            	ALogHandler handler = new ALogHandler() {
					@Override
					public void log(Throwable e) {
						logHandler.log(e);
					}
					@Override
					public void log(String msg, LogLevel level) {
						logHandler.log(msg, level);
					}
					@Override
					public String getName() {
						return null;
					}
            	};
                // Both streams are drained on their own threads as the process runs, with its
                // output decoded as UTF-8.
                inputReader = new StreamReader(this.process.getInputStream(),"UTF-8");
                inputReader.setHandler(handler);
                inputReader.setLogLevel(LogLevel.INFO);
                inputReader.start();
                errorReader = new StreamReader(this.process.getErrorStream(),"UTF-8");
                errorReader.setHandler(handler);
                errorReader.setLogLevel(LogLevel.ERROR);
                errorReader.start();
                try {
                    this.process.waitFor();
                } catch (InterruptedException e) {
                    if (this.process.isAlive()) {
                    	this.process.destroyForcibly();
                    }
                    if (inputReader.isAlive()) {
                        inputReader.interrupt();
                    }
                    if (errorReader.isAlive()) {
                        errorReader.interrupt();
                    }
                    throw new ManualInteruptionException("Quantification stopped");
                }
                // Joining the readers makes sure all process output has been logged before the
                // method returns.
                inputReader.join();
                errorReader.join();
            } catch (InterruptedException e1) {
                if (inputReader.isAlive()) {
                    inputReader.interrupt();
                }
                if (errorReader.isAlive()) {
                    errorReader.interrupt();
                }
                throw new ManualInteruptionException("Quantification stopped");
            }
        } catch (IOException e1) {
            throw new QuantificationException(e1);
        } finally {
            synchronized (this) {
                this.processThread = null;
            }
        }		
	}
}
