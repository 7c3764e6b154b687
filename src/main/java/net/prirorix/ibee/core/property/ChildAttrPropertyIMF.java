/*
 * Exposes an attribute of a single child element as a string property; the child is reached from
 * the owning element through a child feature. Reads and writes go to that child, and they yield an
 * empty string or false when the child is missing. The default, description and unit are taken
 * from the child's attribute feature.
 */
package net.prirorix.ibee.core.property;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementFeature;
import net.prirorix.ibee.core.iml.domain.IType;
import net.prirorix.ibee.core.iml.model.IElement;

public class ChildAttrPropertyIMF extends StringPropertyIMF {

    IElementFeature<?> childType;
    private IAttributeFeature childAttr;

    public void setChildType(IElementFeature<?> childType) {
        this.childType = childType;
    }

    public ChildAttrPropertyIMF(String name, IElementFeature<?> child, IAttributeFeature childAttr) {
        super(name);
        this.childAttr = childAttr;
        this.childType = child;
        if (childAttr != null) {
            super.setDefaultValue(childAttr.getDefaultValue());
            super.setDescription(childAttr.getDescription());
            super.setUnit(childAttr.getUnit());
        }
    }

    public IAttributeFeature getChildAttr() {
        return childAttr;
    }

    public void setChildAttr(IAttributeFeature childAttr) {
        this.childAttr = childAttr;
    }

    public IElementFeature<?> getChildType() {
        return childType;
    }

    /**
     * The edit value is the same string that getValue returns.
     */
    @Override
    public Object getEditValue(IElement element) {
        return getValue(element);
    }

    @Override
    public String checkEditValue(IElement element, Object editValue) {
        String error = null;
        if (isEmpty(editValue)) {
            if (isRequired()) {
                return checkEmpty(editValue);
            }
            return null;
        }
        // Only strings are type-checked against the child attribute's type, and a missing
        // attribute skips the check.
        if (editValue instanceof String) {
            String strValue = (String) editValue;
            IAttributeFeature attr = childAttr;
            if (attr != null) {
                IType<?> type = attr.getType();
                if (!type.isTypeValue(strValue)) {
                    error = "Invalid Value Type";
                }
            }
        }
        return error;
    }

    @Override
    public boolean setEditValue(IElement element, Object value) {
        // Nothing is created when the child is absent; the call only reports false.
        IElement child = element.giGetElement(childType).getElement();
        if (child == null) {
            return false;
        }
        // An unchanged value returns false without writing. Any other value must be a String,
        // because it is cast before being written.
        if (child.giGetAttribute(childAttr).equals(value)) {
            return false;
        }
        child.giSetAttribute(childAttr, (String) value);
        return true;
    }

    @Override
    public String getValue(IElement element) {
        if (element == null) {
            return "";
        }
        IElement child = element.giGetElement(childType).getElement();
        if (child == null) {
            return "";
        }
        return child.giGetAttribute(childAttr);
    }

    @Override
    public String checkValue(IElement element) {
        return null;
    }

    public boolean isRequired() {
        if (childType != null) {
            // If the child feature is neither auto-created nor required, the result is false,
            // because this branch is only reached when isRequired() on it is false.
            if (!childType.isAutoCreate() && !childType.isRequired()) {
                return childType.isRequired();
            }
            // Otherwise a non-empty default on the child's attribute makes the property optional,
            // and if there is none, the attribute's own flag decides.
            if (childAttr.getDefaultValue() != null && !childAttr.getDefaultValue().isEmpty()) {
                return false;
            }
            return childAttr.isRequired();
        }
        return super.isRequired();
    }
}
