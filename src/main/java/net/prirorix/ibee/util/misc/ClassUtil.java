/*
 * True when child is parent or a subtype of it, via Class.isAssignableFrom.
 */
package net.prirorix.ibee.util.misc;

public class ClassUtil {
	public static boolean inherits(@SuppressWarnings("rawtypes") Class child, @SuppressWarnings("rawtypes") Class parent) {
		return parent.isAssignableFrom(child);
	}
}
