/*
 * Hands out the model helper objects (element finders).
 */
package net.prirorix.ibee.core.util;

public class ImfUtilityFactory {

	private static final ImfUtilityFactory instance = new ImfUtilityFactory();

	public static ImfUtilityFactory getInstance() {
		return instance;
	}

	public ImfElementFinder createFinder() {
		return new ImfElementFinder();
	}

}
