/*
 * A checked exception with only the default constructor, thrown when a url cannot be parsed.
 */
package net.prirorix.ibee.core.resource;

/**
 * thrown when a url could not be parsed
 */
public class MalformedUrlException extends Exception {

	private static final long serialVersionUID = 1L;

}
