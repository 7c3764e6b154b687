/*
 * Exposes an element attribute, addressed by its name, as an editable string property, which may
 * be limited to string choices with display labels. getValue maps the stored text to its label,
 * getEditValue maps it to a choice index, and setEditValue writes an index or free text back under
 * the same name. Whether the property is required comes from a flag the caller sets.
 * checkEditValue looks the attribute feature up on the element's type in order to validate.
 */
package net.prirorix.ibee.core.property;

import javax.swing.CellEditor;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IType;
import net.prirorix.ibee.core.iml.model.IElement;

public class GenericAttrPropertyIMF extends StringPropertyIMF implements IProvidesChoices {

    private String attr;

    /**
     * Always holds Strings, because every constructor fills it with Strings; setEditValue relies
     * on this when it casts a chosen entry.
     */
    private Object[] enums;

    private String[] enumsLabels;

    private boolean isRequired = false;

    private CellEditor attrEditor;

    public GenericAttrPropertyIMF(String name, String attr) {
        super(name);
        this.attr = attr;
    }

    public GenericAttrPropertyIMF(String name, String attr, String[] enums) {
        super(name);
        this.attr = attr;
        this.enums = enums;

        // Labels are upper-cased copies, while the choices array is kept as passed.
        this.enumsLabels = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            enumsLabels[i] = enums[i].toUpperCase();
        }
    }

    /**
     * Choices are stored lower-cased and labelled upper-cased, so "Fast" is stored as "fast" and
     * shown as "FAST".
     */
    public GenericAttrPropertyIMF(String name, String attr, Object[] enums) {
        super(name);
        this.attr = attr;
        this.enums = new String[enums.length];

        enumsLabels = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            this.enums[i] = enums[i].toString().toLowerCase();
            enumsLabels[i] = enums[i].toString().toUpperCase();
        }
    }

    public GenericAttrPropertyIMF(String name, String attr, Object[] enums, String[] enumsLabels) {
        super(name);
        this.attr = attr;
        this.enums = new String[enums.length];
        this.enumsLabels = new String[enums.length];

        // Choices and labels are paired by index, so enumsLabels needs at least as many entries as
        // enums.
        for (int i = 0; i < enums.length; i++) {
            this.enums[i] = enums[i].toString();
            this.enumsLabels[i] = enumsLabels[i].toString();
        }
    }

    public void setRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    public String getAttr(IElementType<?> type) {
        return attr;
    }

    public void setAttr(String attr) {
        this.attr = attr;
    }

    /**
     * The flag is false until setRequired is called, and the attribute feature's required flag is
     * not consulted here.
     */
    public boolean isRequired() {
        return isRequired;
    }

    @Override
    public Object getEditValue(IElement element) {
        String value = element.giGetAttribute(getAttr(element.giGetElementType())).trim();
        if (enums != null) {
            // enum based values are edited by their index
            for (int index = 0; index < enums.length; index++) {
                Object next = enums[index];
                // Matching ignores case, as in getValue. With choices {"low","high"}, a stored
                // "high" or "High" gives 1, and unmatched text gives the default 0.
                if (next.toString().equalsIgnoreCase(value)) {
                    return index;
                }
            }
            // default
            return 0;
        } else {
            return value;
        }
    }

    @Override
    public String getValue(IElement element) {
        String attr = getAttr(element.giGetElementType());
        String value = element.giGetAttribute(attr).trim();
        if (enums != null) {
            int index = 0;
            for (Object enumValue : enums) {
                String next = enumValue.toString();
                // Here matching ignores case, and unmatched text is returned trimmed.
                if (next.equalsIgnoreCase(value)) {
                    value = enumsLabels[index];
                    break;
                }
                index++;
            }
        }
        return value;
    }

    @Override
    public boolean setEditValue(IElement element, Object value) {
        String newValue = null;
        if ((enums != null) && (value instanceof Integer)) {
            int index = (Integer) value;
            // An index outside the range writes an empty string.
            if ((index >= 0) && (index < enums.length)) {
                newValue = (String) enums[index];
            } else {
                newValue = "";
            }
        }
        if (value instanceof String) {
            String currentValue = getValue(element);
            // Entering the label already displayed returns false without writing.
            if (currentValue.equals(value)) {
                return false;
            }
            newValue = (String) value;
        }
        // Other value types leave newValue null, so nothing is written and false is returned.
        if (newValue != null) {
            element.giSetAttribute(getAttr(element.giGetElementType()), newValue);
        }
        if (newValue != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Always editable, whatever setEditAble set.
     */
    @Override
    public boolean editAble() {
        return true;
    }

    @Override
    public String checkEditValue(IElement element, Object val) {
        String error = null;
        if (val instanceof String) {
            String strValue = (String) val;
            // The feature is looked up by name on every check, and if the type has no such
            // feature, every value passes.
            IAttributeFeature attr = element.giGetElementType().getAttributeFeature(this.attr);
            if (attr != null) {
                IType<?> type = attr.getType();
                // Empty strings are rejected only when the feature is required, using the
                // feature's flag rather than this property's flag.
                if ((strValue == null) || (strValue.length() == 0)) {
                    if (attr.isRequired()) {
                        return "value must not be empty";
                    }
                    return null;
                }
                if (!type.isTypeValue(strValue)) {
                    error = "Invalid Value";
                }
            }
        }
        return error;
    }

    @Override
    public String checkValue(IElement element) {
        return null;
    }

    /**
     * The internal arrays are returned directly, so changes made by a caller affect this property.
     */
    @Override
    public Object[] getChoices() {
        return enums;
    }

    @Override
    public String[] getChoiceLabels() {
        return enumsLabels;
    }
}
