/*
 * Checks a license string against a product name and version, tells the user the outcome in an SWT
 * message box, and returns whether the license passed. Empty input, decoding failures and each
 * rejection reason map to a fixed error text. On success a confirmation is shown only when the
 * caller asks for it.
 */
package net.prirorix.ibee.licensing.ui;

import net.prirorix.ibee.licensing.core.exception.InvalidLicenseException;
import net.prirorix.ibee.licensing.core.exception.LicenseReadingException;
import net.prirorix.ibee.licensing.core.product.ProductsLicenseHelper;
import net.prirorix.ibee.licensing.core.product.ProductsLicenseValidationHelper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SoftwareLicenseCheckHelper {

	public static boolean checkLicense(Shell shell, String license, String productName, String productVersion, boolean showAcceptedMessage){
		if (license == null || license.isEmpty()) {
			displayMessage(SWT.ICON_ERROR, shell, "License is empty");
			return false;
		}
		try {
			// Acceptance rests only on no exception being thrown; the call's result, if any, is
			// not read.
			ProductsLicenseValidationHelper.isLicenseValid(ProductsLicenseHelper.getToken(license), productName, productVersion);
		} catch (RuntimeException| LicenseReadingException e) {
			displayMessage(SWT.ICON_ERROR, shell, "Can't decode license");
			return false;
		} catch (InvalidLicenseException e) {
			String displayedMessage = "";
			switch (e.getReason()) {
			case EXPIRATION_DATE_PASSED:
				displayedMessage = "License has expired";
				break;
			case UNRECOGNIZED_HOST:
				displayedMessage = "License is not valid for this computer/user";
				break;
			case NO_VALID_PRODUCT:
				displayedMessage = "License is not valid for this software";
				break;
			// Any other reason leaves the text empty, so an error box with no message is shown.
			default:
				break;
			}
			displayMessage(SWT.ICON_ERROR, shell, displayedMessage );
			return false;
		}
		if(showAcceptedMessage){
			displayMessage(SWT.ICON_WORKING, shell, "Accepted license");
		}
		return true;
	}

	

	private static void displayMessage(int iconError, Shell shell, String message) {
		// Without a parent shell, a bare new one is created so the message box still has an owner.
		if(shell == null){
			shell = new Shell(SWT.NONE);
		}
		MessageBox messageBox = new MessageBox(shell, iconError);
		messageBox.setMessage(message);
		messageBox.open();
	}

}
