/*
 * Describes GateType as a named enumerated type by handing its two constants and the name
 * "GateType" to the base type.
 */
package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class GateTypeEnum extends EnumTypeImpl<GateType> {

	public static final GateTypeEnum instance = new GateTypeEnum();

	protected static final long serialVersionUID = 1L;

	public GateTypeEnum() {
		super.setEnums(new GateType[] { GateType.OR, GateType.AND });
		super.setName("GateType");
	}
}
