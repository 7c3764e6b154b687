// Stand-in for the maker's licence verifier (not shipped): a licence found invalid, with its reason.
package net.prirorix.ibee.licensing.core.exception;

public class InvalidLicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public enum Reason {
		EXPIRATION_DATE_PASSED, UNRECOGNIZED_HOST, NO_VALID_PRODUCT
	}

	private final Reason reason;

	public InvalidLicenseException(Reason reason) {
		super(reason.name());
		this.reason = reason;
	}

	public Reason getReason() {
		return reason;
	}
}
