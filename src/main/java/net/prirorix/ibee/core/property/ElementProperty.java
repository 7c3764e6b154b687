/*
 * Adds shared empty-value checks for element properties.
 */
package net.prirorix.ibee.core.property;

import java.util.List;

public abstract class ElementProperty<T, U> extends AProperty<T, U> implements IElementProperty<T, U> {

    public ElementProperty(String name) {
        super(name);
    }

    protected String checkEmpty(Object o) {
        return "value must not be emtpy.";
    }

    /**
     * Null, an empty List and a string that is blank after trimming count as empty. Any other
     * object, including the number 0, does not.
     */
    protected boolean isEmpty(Object o) {
        if (o == null) {
            return true;
        }
        if (o instanceof List) {
            if (((List<?>) o).isEmpty()) {
                return true;
            }
        }
        if (o instanceof String) {
            if (((String) o).trim().isEmpty()) {
                return true;
            }
        }
        return false;
    }
}
