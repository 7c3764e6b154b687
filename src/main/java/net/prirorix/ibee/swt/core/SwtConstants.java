/*
 * Holds a shared string key named for a parent shell.
 */
package net.prirorix.ibee.swt.core;

public class SwtConstants {
	public static String IBEE_PARENT_SHELL="parent_shell";
}
