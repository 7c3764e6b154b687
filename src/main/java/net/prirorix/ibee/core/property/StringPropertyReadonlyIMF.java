/*
 * Makes a String property read-only: editAble() reports false and the edit accessors stay inert,
 * while the emptiness check and ordering come from StringPropertyIMF.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.model.IElement;

public abstract class StringPropertyReadonlyIMF extends StringPropertyIMF {

	public StringPropertyReadonlyIMF(String name) {
		super(name);
	}

	@Override
	public String checkValue(IElement element) {
		return null;
	}

	@Override
	public boolean editAble() {
		// Always false, whatever editing flag the superclass holds.
		return false;
	}

	@Override
	public Object getEditValue(IElement element) {
		return null;
	}

	@Override
	public boolean setEditValue(IElement element, Object value) {
		return false;
	}

}
