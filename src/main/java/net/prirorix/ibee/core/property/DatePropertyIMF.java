/*
 * Shows a date attribute through a configurable display pattern while storing it in DateType's
 * format. getValue parses the stored text with DateType.dateFormat and formats it for display.
 * setEditValue parses display text with the same formatter and stores it back in the stored
 * format.
 */
package net.prirorix.ibee.core.property;

import java.time.format.DateTimeFormatter;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.domain.types.DateType;
import net.prirorix.ibee.core.iml.model.IElement;

public class DatePropertyIMF extends AttrPropertyIMF {

    /**
     * The default display pattern is year-month-day, a literal T, then hours, minutes and seconds,
     * with no zone.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public DatePropertyIMF(String name, IAttributeFeature attr) {
        super(name, attr);
    }

    public DatePropertyIMF(String name, IAttributeFeature attr, String dateTimePattern) {
        super(name, attr);
        dateFormatter = DateTimeFormatter.ofPattern(dateTimePattern);
    }

    public DatePropertyIMF(String name, IAttributeFeature attr, DateTimeFormatter dateTimeFormatter) {
        super(name, attr);
        dateFormatter = dateTimeFormatter;
    }

    public Object getEditValue(IElement element) {

        // The edit value is the display text, in the same pattern setEditValue parses.
        return getValue(element);
    }

    @Override
    public String getValue(IElement element) {
        IAttributeFeature attr = getAttr(element.giGetElementType());
        String value = element.giGetAttribute(attr).trim();
        // Blank values skip parsing and are returned as they are.
        if (value.isBlank()) {
            return value;
        }
        return dateFormatter.format(DateType.dateFormat.parse(value));
    }

    @Override
    public boolean setEditValue(IElement element, Object value) {
        IAttributeFeature attr = getAttr(element.giGetElementType());
        String newValue = null;
        if (value instanceof String) {
            String currentValue = getValue(element);
            if (currentValue.equals(value)) {
                return false;
            }
            newValue = (String) value;
            if ((attr != null) && (attr.getType() == DateType.instance)) {
                // Only DateType features are converted, and text that does not fit the display
                // pattern makes parse throw a DateTimeParseException. For other features the text
                // is stored unchanged.
                newValue = DateType.dateFormat.format(dateFormatter.parse(newValue));
            }
        }
        if (newValue != null) {
            element.giSetAttribute(getAttr(element.giGetElementType()), newValue);
        }
        if (newValue != null) {
            return true;
        } else {
            return false;
        }
    }
}
