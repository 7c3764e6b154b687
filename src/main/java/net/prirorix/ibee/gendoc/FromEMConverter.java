/*
 * Converts EM-mode text to the requested format: EM is returned unchanged, HTML and org go through
 * their converters, and any other target throws a RuntimeException.
 */
package net.prirorix.ibee.gendoc;

import net.prirorix.ibee.gendoc.html.EMToHtmlConverter;
import net.prirorix.ibee.gendoc.org.EmToOrgConverter;

public class FromEMConverter {

	public String convertFromEM(String content, String targetFormat) {
		// Targets are matched by reference against the ItemFormat constants, so the value must be
		// one of those constants, as ItemFormat.fromString returns.
		if (targetFormat == ItemFormat.emMode) {
			return content;
		}
		if (targetFormat == ItemFormat.htmlMode) {
			EMToHtmlConverter converter = new EMToHtmlConverter();
			return converter.convert(content);
		}
		if (targetFormat == ItemFormat.orgMode) {
			EmToOrgConverter converter = new EmToOrgConverter();
			return converter.convert(content);
		}
		throw new RuntimeException("Not supported: Cannot convert from EM Mode to format "+targetFormat);
	}

}
