/*
 * Reformats the attribute text from AttrPropertyIMF for display: values below 1 are shown in
 * scientific notation, other numbers unchanged, blanks as an empty string, and unparseable text as
 * "parsing error".
 */
package net.prirorix.ibee.core.property;

import java.text.DecimalFormat;

import net.prirorix.ibee.core.iml.domain.IAttributeFeature;
import net.prirorix.ibee.core.iml.model.IElement;

/**
 * Property formatting {@link Number}s in scientific notation if they are < 1.
 *
 */
public class ScientificNumberPropertyIMF extends AttrPropertyIMF {

	public ScientificNumberPropertyIMF(String name, IAttributeFeature attr) {
		super(name, attr);
	}
	
	/*
	 * (non-Javadoc)
	 * @see net.prirorix.ibee.core.property.AttrPropertyIMF#getValue(net.prirorix.ibee.core.iml.model.IElement)
	 */
	@Override
	public String getValue(IElement element) {
		String value = super.getValue(element);
		if (value == null || value.isBlank()) {
			return "";
		}
		try {
			// Parsing as float limits precision, and the result is used only for formatting.
			float floatValue = Float.parseFloat(value);
			// Zero and negative numbers are below 1 too: "0.00012" becomes "1.2E-4", "-5" becomes
			// "-5E0", while "2.5" is returned as given.
			if (floatValue < 1) {
				DecimalFormat df = new DecimalFormat("0.#####E0");
				return df.format(floatValue);
			} else {
				return value;
			}
		} catch (NumberFormatException e) {
			return "parsing error";
		}
	}
}
