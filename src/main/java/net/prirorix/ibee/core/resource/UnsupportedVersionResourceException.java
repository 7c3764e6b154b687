/*
 * Carries the `DomainVersionConflict` it was built with, returned by `getConflict`. The
 * constructor passes no message or cause to `IbeeException`.
 */
package net.prirorix.ibee.core.resource;

import net.prirorix.ibee.core.exception.IbeeException;

public class UnsupportedVersionResourceException extends IbeeException {

	private DomainVersionConflict conflict;

	public UnsupportedVersionResourceException(DomainVersionConflict conflict) {
		this.conflict = conflict;
	}
	
	public DomainVersionConflict getConflict() {
		return this.conflict;
	}
	
}
