package net.prirorix.ibee.util.system;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Paths for programs built for Cygwin (e.g. its emacs). Off Windows a path is returned as it is.
 */
public class CygwinUtil {

	/**
	 * Converts a Windows path to the Cygwin form with "cygpath -u"; the path stays as it is
	 * off Windows or when cygpath can't be run.
	 */
	public static String cygpath(String path) {
		if (path == null || !SystemUtil.isWindows()) {
			return path;
		}
		try {
			Process p = new ProcessBuilder("cygpath", "-u", path).redirectErrorStream(true).start();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				String line = reader.readLine();
				if (p.waitFor() == 0 && line != null && !line.isEmpty()) {
					return line.trim();
				}
			}
		} catch (Exception e) {
			// no cygpath: keep the path
		}
		return path;
	}

}
