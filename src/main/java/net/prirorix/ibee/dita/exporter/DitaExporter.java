/*
 * Runs the external dita command-line tool (the system property dita.command, else "dita" on the
 * PATH) to convert a map file into a given output format in a target folder. Both export methods
 * build the argument list and pass it to execute. execute logs the standard output as info while
 * the process runs and, once it has finished, its error output as errors.
 */
package net.prirorix.ibee.dita.exporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.core.log.LogLevel;
import net.prirorix.ibee.core.log.LogUtil;
import net.prirorix.ibee.dita.exception.DitaException;

public class DitaExporter {
	public void export(String mapFile, TargetFormat format, String targetFolder) throws DitaException {
		String[] cmd = { System.getProperty("dita.command", "dita"), "-i", mapFile, "-f", format.toString(), "-o", targetFolder };
		execute(cmd);

	}

	public void exportHtml(String mapFile, String targetFolder, String[] cssSheetPathes) throws DitaException {
		List<String> cmd = new ArrayList<>();
		cmd.add(System.getProperty("dita.command", "dita"));
		cmd.add("-i");
		cmd.add(mapFile);
		cmd.add("-f");
		cmd.add(TargetFormat.HTML.toString());
		cmd.add("-o");
		cmd.add(targetFolder);
		// Adds one -Dargs.css option per path; an empty array adds none, while a null array throws
		// NullPointerException.
		for (String cssSheetPath : cssSheetPathes) {
			cmd.add("-Dargs.css="+cssSheetPath);
		}
		cmd.add("-Dargs.csspath=CSS");
		cmd.add("-Dargs.copycss=yes");
		String[] command = new String[cmd.size()];
		cmd.toArray(command);
		LogUtil.log("execute command '" + mapFile, LogLevel.INFO);
		execute(command);
	}

	private void execute(String[] cmd) throws DitaException {
		try {
			final Process p = Runtime.getRuntime().exec(cmd);
			final List<String> errors = new ArrayList<>();
			Thread errorReader = new Thread() {
				@Override
				public void run() {
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
						String line;
						while ((line = reader.readLine()) != null) {
							errors.add(line);
						}
					} catch (IOException e) {
						errors.add(e.toString());
					}
				}
			};
			errorReader.start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line;
				while ((line = reader.readLine()) != null) {
					LogUtil.log(line, LogLevel.INFO);
				}
			}
			errorReader.join();
			p.waitFor();
			for (String line : errors) {
				LogUtil.log(line, LogLevel.ERROR);
			}

		} catch (Exception e) {
			// Any failure, including an interrupted wait, surfaces as DitaException with the
			// original cause attached.
			throw new DitaException(e);
		}
	}
}
