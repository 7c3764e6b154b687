/*
 * Adapts EventType to the domain's enum type so that IEvent.typeFeature can type its attribute
 * with EventType constants.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class EventTypeEnum extends EnumTypeImpl<EventType> {
	public static final EventTypeEnum instance = new EventTypeEnum();
	protected static final long serialVersionUID = 1L;

	public EventTypeEnum() {
		super.setEnums(EventType.values());
	}
}
