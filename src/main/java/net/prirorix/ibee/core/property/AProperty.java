/*
 * Base for named properties that read a value of type T from a context U. It keeps the name,
 * description, unit, default value and edit flag, plus a map of helper objects keyed by class.
 * Setters return this so calls can be chained, and subclasses supply value access and editing.
 */
package net.prirorix.ibee.core.property;

import java.util.HashMap;
import java.util.Map;

import net.prirorix.ibee.core.iml.domain.impl.DisplayNameCreator;

public abstract class AProperty<T, U> implements IProperty<T, U> {

    public static String DEFAULT_DELIMITER = ",";

    private String name;

    private String displayName;

    private boolean editable = true;

    private String unit;

    private String description;

    private T defaultValue;

    private Map<Class<?>, Object> support = new HashMap<>();

    public AProperty(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        // The display name is derived from the name through DisplayNameCreator on the first call
        // and then cached. setDisplayName replaces it, and setting null makes the next call derive
        // it again.
        if (this.displayName == null) {
            this.displayName = DisplayNameCreator.getDisplayName(this.name);
        }
        return this.displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    public AProperty<T, U> setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public AProperty<T, U> setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public T getDefaultValue() {
        return defaultValue;
    }

    public AProperty<T, U> setDefaultValue(T value) {
        this.defaultValue = value;
        return this;
    }

    public AProperty<T, U> setEditAble(boolean value) {
        this.editable = value;
        return this;
    }

    @Override
    public boolean editAble() {
        return this.editable;
    }

    /**
     * Subclasses that do not override this fall back to the default value.
     */
    @Override
    public T getInheritedValue(U element) {
        return getDefaultValue();
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    /**
     * The cast holds for entries stored through setSupport, which puts an object of type C under
     * Class C. An unknown class gives null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <C> C getSupport(Class<C> clazz) {
        return (C) support.get(clazz);
    }

    @Override
    public <C> void setSupport(C support, Class<C> clazz) {
        this.support.put(clazz, support);
    }

}
