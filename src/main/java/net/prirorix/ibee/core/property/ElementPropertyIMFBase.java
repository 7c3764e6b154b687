/*
 * Narrows the property context to IElement or its subtypes, adding no behaviour.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.model.IElement;

public abstract class ElementPropertyIMFBase<T, U extends IElement> extends ElementProperty<T, U> {

    public ElementPropertyIMFBase(String name) {
        super(name);
    }
}
