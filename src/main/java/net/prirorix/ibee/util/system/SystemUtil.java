/*
 * Reports Windows when os.name starts with "Windows"; an absent property counts as not Windows.
 */
package net.prirorix.ibee.util.system;

public class SystemUtil {

	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

}
