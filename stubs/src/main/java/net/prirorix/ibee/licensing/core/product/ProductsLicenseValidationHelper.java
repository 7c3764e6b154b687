// Stand-in for the maker's licence verifier (not shipped): it validates no licence, whatever it holds.
package net.prirorix.ibee.licensing.core.product;

import net.prirorix.ibee.licensing.core.exception.InvalidLicenseException;

public class ProductsLicenseValidationHelper {

	public static boolean isLicenseValid(ProductsLicense license, String product, String version) throws InvalidLicenseException {
		throw new InvalidLicenseException(InvalidLicenseException.Reason.UNRECOGNIZED_HOST);
	}
}
