/*
 * Holds an ordered list of string segments; both factories copy the given segments, in order, into
 * a new list.
 */
package net.prirorix.ibee.core.gni;

import java.util.ArrayList;
import java.util.List;

public class Path {

	/**
	 * Public and mutable, so a path can still be extended after it is created.
	 */
	public List<String> parts = new ArrayList<>();
	
	public static Path create(String...strings) {
		Path path = new Path();
		for (String seg : strings) {
			path.parts.add(seg);
		}
		return path;
	}
	
	public static Path create(List<String> segments) {
		Path path = new Path();
		for (String seg : segments) {
			path.parts.add(seg);
		}
		return path;
	}
	
	
}
