package net.prirorix.ibee.util;

/**
 * A pair of two values.
 */
public class Tuple<A, B> {

	public A first;
	public B second;

	public Tuple(A first, B second) {
		this.first = first;
		this.second = second;
	}

}
