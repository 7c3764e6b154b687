/*
 * Read-only integer property: editing is off, the edit calls do nothing and return null or false,
 * and subclasses supply getValue.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.model.IElement;

public abstract class IntegerPropertyIMF extends ElementPropertyIMF<Integer> {


	public IntegerPropertyIMF(String name) {
		super(name);
		
	}

	@Override
	public Object getEditValue(IElement element) {
		return null;
	}

	@Override
	public String checkEditValue(IElement element, Object value) {
		return null;
	}

	@Override
	public boolean setEditValue(IElement element, Object val) {
		return false;
	}

	@Override
	public String checkValue(IElement element) {
		return null;
	}

	@Override
	public boolean editAble() {
		return false;
	}

	@Override
	public int compareTo(Integer v1, Integer v2) {
		// Orders values by their difference, so 5 and 3 give 2.
		return v1 - v2;
	}

	@Override
	public String toString(Integer val) {
		// Concatenation renders null as "null".
		return "" + val;
	}
}
