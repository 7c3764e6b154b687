/*
 * Adapts Severity to the domain enum type used by ISequence.severityFeature by passing all
 * constants to setEnums.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class SeverityEnum extends EnumTypeImpl<Severity> {
	public static final SeverityEnum instance = new SeverityEnum();
	protected static final long serialVersionUID = 1L;

	public SeverityEnum() {
		super.setEnums(Severity.values());
	}
}
