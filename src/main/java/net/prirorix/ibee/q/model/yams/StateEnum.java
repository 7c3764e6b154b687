/*
 * Describes State as a named enumerated type; the state attribute feature in ITransition is built
 * on the shared instance.
 */
package net.prirorix.ibee.q.model.yams;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class StateEnum extends EnumTypeImpl<State> {

	public static final StateEnum instance = new StateEnum();

	protected static final long serialVersionUID = 1L;

	public StateEnum() {
		super.setEnums(new State[] { State.OK, State.ERROR });
		super.setName("State");
	}
}
