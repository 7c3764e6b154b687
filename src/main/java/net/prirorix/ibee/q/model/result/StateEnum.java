/*
 * Adapts State to the domain enum type used by ITransition.stateFeature, through setEnums.
 */
package net.prirorix.ibee.q.model.result;

import net.prirorix.ibee.core.iml.domain.impl.EnumTypeImpl;

public class StateEnum extends EnumTypeImpl<State> {
	public static final StateEnum instance = new StateEnum();
	protected static final long serialVersionUID = 1L;

	public StateEnum() {
		super.setEnums(State.values());
	}
}
