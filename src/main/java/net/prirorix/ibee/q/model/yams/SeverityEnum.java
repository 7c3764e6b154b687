/*
 * Describes Severity as a named enumerated type; the severity attribute feature in ISequence is
 * built on the shared instance.
 */
package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class SeverityEnum extends EnumTypeImpl<Severity> {

	public static final SeverityEnum instance = new SeverityEnum();

	protected static final long serialVersionUID = 1L;

	public SeverityEnum() {
		// All three constants are passed in declaration order.
		super.setEnums(new Severity[] { Severity.CRITICAL, Severity.NORMAL, Severity.MINOR });
		super.setName("Severity");
	}
}
