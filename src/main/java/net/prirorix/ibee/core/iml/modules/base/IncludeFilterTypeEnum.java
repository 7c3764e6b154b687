/*
 * Registers the INCLUDE and EXLUDE constants, in that order, as the allowed values of an enum
 * attribute type named IncludeFilterType, which typeFeature uses to convert between text and
 * constants.
 */
package net.prirorix.ibee.core.iml.modules.base;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class IncludeFilterTypeEnum extends EnumTypeImpl<IncludeFilterType> {

	public static final IncludeFilterTypeEnum instance = new IncludeFilterTypeEnum();

	protected static final long serialVersionUID = 1L;
	public IncludeFilterTypeEnum() {
		super.setEnums(new IncludeFilterType[] { IncludeFilterType.INCLUDE, IncludeFilterType.EXLUDE });
		super.setName("IncludeFilterType");
	}
}
