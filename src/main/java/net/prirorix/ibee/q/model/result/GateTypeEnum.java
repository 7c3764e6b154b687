/*
 * Adapts GateType to the domain's enum type by passing every GateType constant, in declaration
 * order, to setEnums.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class GateTypeEnum extends EnumTypeImpl<GateType> {
	public static final GateTypeEnum instance = new GateTypeEnum();
	protected static final long serialVersionUID = 1L;

	public GateTypeEnum() {
		super.setEnums(GateType.values());
	}
}
