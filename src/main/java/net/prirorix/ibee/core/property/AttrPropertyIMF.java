/*
 * Exposes one attribute of a model element as an editable string property, which may be limited to
 * a fixed set of choice values with display labels. The constructors fill the choice arrays, and
 * some also copy the default, description and unit from the attribute feature. getValue turns the
 * stored text into its label, getEditValue turns it into a choice index, and setEditValue writes
 * back either an index or free text. checkEditValue validates strings against the feature's type
 * before they are set.
 */
package net.prirorix.ibee.core.property;

import java.util.Arrays;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.IElementType;
import net.prirorix.ibee.core.iml.domain.IEnumType;
import net.prirorix.ibee.core.iml.domain.IType;
import net.prirorix.ibee.core.iml.domain.types.IntegerType;
import net.prirorix.ibee.core.iml.model.IElement;
import net.prirorix.ibee.util.string.StringUtil;

public class AttrPropertyIMF extends StringPropertyIMF implements IProvidesChoices {

    private IAttributeFeature attr;

    /**
     * Holds the stored forms of the choices, either enum constants from the feature's type or
     * strings. Null means the property takes free text.
     */
    private Object[] enums;

    /**
     * Labels pair with enums by index.
     */
    private String[] enumsLabels;

    public AttrPropertyIMF(String name, IAttributeFeature attr) {
        super(name);
        init(attr);
        // Only enum-typed features get choices here. For other types both arrays stay null and the
        // property takes free text.
        if ((attr != null) && (attr.getType() instanceof IEnumType<?>)) {
            IEnumType<?> enumType = (IEnumType<?>) attr.getType();
            enums = new Object[enumType.getEnums().size()];
            enumType.getEnums().toArray(enums);

            enumsLabels = new String[enums.length];
            for (int i = 0; i < enums.length; i++) {
                enumsLabels[i] = enums[i].toString();
            }
        }
    }

    public AttrPropertyIMF(String name, IAttributeFeature attr, String[] enums) {
        super(name);
        init(attr);
        this.enums = enums;

        this.enumsLabels = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            // Labels are the choice strings upper-cased, so "low" is shown as "LOW". The choices
            // array itself is kept as passed.
            enumsLabels[i] = enums[i].toUpperCase();
        }
    }

    private void init(IAttributeFeature attr) {
        this.attr = attr;
        if (attr != null) {
            super.setDefaultValue(attr.getDefaultValue());
            super.setDescription(attr.getDescription());
            super.setUnit(attr.getUnit());
        }
    }

    /**
     * Returns the same feature whatever element type is passed.
     */
    public IAttributeFeature getAttr(IElementType<?> type) {
        return attr;
    }

    @Override
    public AttrPropertyIMF setUnit(String unit) {
        super.setUnit(unit);
        return this;
    }

    /**
     * Each choice is stored as its lower-cased string and shown upper-cased, so an object whose
     * toString is "Fast" is stored as "fast" and labelled "FAST".
     */
    public AttrPropertyIMF(String name, IAttributeFeature attr, Object[] enums) {
        super(name);
        this.attr = attr;
        this.enums = new String[enums.length];

        enumsLabels = new String[enums.length];
        for (int i = 0; i < enums.length; i++) {
            this.enums[i] = enums[i].toString().toLowerCase();
            enumsLabels[i] = enums[i].toString().toUpperCase();
        }
    }

    /**
     * Choices and labels are copied pairwise by index, so enumsLabels needs at least as many
     * entries as enums.
     */
    public AttrPropertyIMF(String name, IAttributeFeature attr, Object[] enums, String[] enumsLabels) {
        super(name);
        this.attr = attr;
        this.enums = new String[enums.length];
        this.enumsLabels = new String[enums.length];

        for (int i = 0; i < enums.length; i++) {
            this.enums[i] = enums[i].toString();
            this.enumsLabels[i] = enumsLabels[i].toString();
        }
    }

    public void setAttr(IAttributeFeature attr) {
        this.attr = attr;
    }

    /**
     * A non-empty default on the feature makes the property optional, whatever the feature's own
     * required flag says. Without a feature, the inherited rule applies.
     */
    public boolean isRequired() {
        if (attr != null) {
            if (attr.getDefaultValue() != null && !attr.getDefaultValue().isEmpty()) {
                return false;
            }
            return attr.isRequired();
        }
        return super.isRequired();
    }

    @Override
    public Object getEditValue(IElement element) {
        String value = element.giGetAttribute(getAttr(element.giGetElementType())).trim();
        if (enums != null) {
            // enum based values are edited by their index
            for (int index = 0; index < enums.length; index++) {
                String next = enums[index].toString();
                // Matching ignores case. With choices {"low","high"}, a stored "HIGH" gives 1, and
                // a value that matches nothing, even an empty one, gives index 0.
                if (next.equalsIgnoreCase(value)) {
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
        IAttributeFeature attr = getAttr(element.giGetElementType());
        String value = element.giGetAttribute(attr).trim();
        // A stored value with no matching choice is returned unchanged apart from trimming.
        if (enums != null) {
            int index = 0;
            for (Object enumValue : enums) {
                String next = enumValue.toString();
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
        Object newValue = null;
        // An index selects the stored choice. An index outside the range writes an empty string,
        // which clears the attribute.
        if ((enums != null) && (value instanceof Integer)) {
            int index = (Integer) value;
            if ((index >= 0) && (index < enums.length)) {
                newValue = enums[index];
            } else {
                newValue = "";
            }
        }
        if (value instanceof String) {
            // The comparison is against the display value, so entering the label already shown
            // changes nothing and returns false.
            String currentValue = getValue(element);
            if (currentValue.equals(value)) {
                return false;
            }
            newValue = (String) value;
            // Integer-typed features normalise whole numbers. "3.0" becomes the double 3.0, which
            // equals its int part 3, so it is stored as "3"; "3.5" is stored as typed.
            if ((attr != null) && (attr.getType() == IntegerType.instance)) {
                Double d = StringUtil.toDouble((String) newValue, null);
                if ((d != null) && (d == d.intValue())) {
                    newValue = StringUtil.toString(Integer.valueOf(d.intValue()));
                }
            }
        }
        // Any other value type, or an Integer when there are no choices, leaves newValue null, so
        // nothing is written and false is returned.
        if (newValue != null) {
            element.giSetAttribute(getAttr(element.giGetElementType()), newValue.toString());
        }
        if (newValue != null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String checkEditValue(IElement element, Object editValue) {
        // An empty value is an error only when the property is required. Non-string values, such
        // as a choice index, pass without a type check.
        if (isEmpty(editValue)) {
            if (isRequired()) {
                return checkEmpty(editValue);
            }
            return null;
        }
        String error = null;
        if (editValue instanceof String) {
            String strValue = (String) editValue;
            IAttributeFeature attr = getAttr(element.giGetElementType());
            if (attr != null) {
                IType<?> type = attr.getType();
                if (!type.isTypeValue(strValue)) {
                    error = "Invalid Type Value";
                }
            }
        }
        return error;
    }

    @Override
    public String checkValue(IElement element) {
        return null;
    }

    public boolean isEnumBased() {
        if (enums != null) {
            return true;
        }
        return false;
    }

    @Override
    public String[] getChoiceLabels() {
        if (enumsLabels == null) {
            return null;
        }
        return Arrays.copyOf(enumsLabels, enumsLabels.length);
    }

    @Override
    public Object[] getChoices() {
        if (enums == null) {
            return null;
        }
        return Arrays.copyOf(enums, enums.length);
    }
}
