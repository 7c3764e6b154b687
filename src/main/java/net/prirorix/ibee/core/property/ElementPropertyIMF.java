/*
 * Fixes the context type of element properties to IElement itself.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.model.IElement;

public abstract class ElementPropertyIMF<T> extends ElementPropertyIMFBase<T, IElement> {

	public ElementPropertyIMF(String name) {
		super(name);
	}

}
