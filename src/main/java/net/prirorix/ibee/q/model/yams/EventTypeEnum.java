/*
 * Describes EventType as a named enumerated type; the type attribute feature in IEvent is built on
 * the shared instance.
 */
package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class EventTypeEnum extends EnumTypeImpl<EventType> {

	public static final EventTypeEnum instance = new EventTypeEnum();

	protected static final long serialVersionUID = 1L;

	public EventTypeEnum() {
		// Both constants are passed in declaration order.
		super.setEnums(new EventType[] { EventType.EXP, EventType.DEMAND });
		super.setName("EventType");
	}
}
