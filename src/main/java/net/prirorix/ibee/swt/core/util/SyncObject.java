/*
 * Carries a single IbeeException in a public mutable field.
 */
package net.prirorix.ibee.swt.core.util;

import net.prirorix.ibee.core.exception.IbeeException;

public class SyncObject {

	public IbeeException exception;

}
