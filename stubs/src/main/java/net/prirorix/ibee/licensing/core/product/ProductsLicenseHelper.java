// Stand-in for the maker's licence verifier (not shipped). The licence format is the maker's and no key
// exists or is made here: every licence text is refused as unreadable.
package net.prirorix.ibee.licensing.core.product;

import net.prirorix.ibee.licensing.core.exception.LicenseReadingException;

public class ProductsLicenseHelper {

	public static ProductsLicense getToken(String license) throws LicenseReadingException {
		throw new LicenseReadingException("licence format not available: licence refused");
	}
}
