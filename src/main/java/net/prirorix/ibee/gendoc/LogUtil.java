package net.prirorix.ibee.gendoc;

/**
 * Console logging of the generator. An error stops the current config (an exception), unless the
 * generator runs with -skipOnError: then it is only logged.
 */
public class LogUtil {

	private static boolean skipOnError = false;

	public static void skipOnError(boolean value) {
		skipOnError = value;
	}

	public static void log(String message) {
		System.out.println(message);
	}

	public static void warning(String message) {
		System.out.println("WARNING: " + message);
	}

	public static void error(String message) {
		System.err.println("ERROR: " + message);
		if (!skipOnError) {
			throw new RuntimeException(message);
		}
	}
}
