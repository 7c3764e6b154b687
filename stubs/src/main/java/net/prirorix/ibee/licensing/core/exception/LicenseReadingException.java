// Stand-in for the maker's licence verifier (not shipped): a licence text that can't be read.
package net.prirorix.ibee.licensing.core.exception;

public class LicenseReadingException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseReadingException(String message) {
		super(message);
	}
}
