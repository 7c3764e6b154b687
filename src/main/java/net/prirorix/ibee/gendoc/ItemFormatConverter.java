/*
 * Converts content between formats by way of EM mode: the source is converted to EM, then EM to
 * the target, so org to html runs the text through both steps.
 */
package net.prirorix.ibee.gendoc;

public class ItemFormatConverter {

	public String getContentInTargetFormat(Item item, String targetFormat) {
		return getContentInTargetFormat(item.getContent(),item.getFormat(),targetFormat);
	}
	
	public String getContentInTargetFormat(String content, String sourceFormat, String targetFormat) {
		// Formats are compared by reference, so equal format constants skip conversion entirely.
		if (sourceFormat == targetFormat) {
			return content;
		}
		// convert to EM first, then from EM to the target format
		ToEMConverter converter1 = new ToEMConverter();
		content = converter1.convert(content, sourceFormat);
		FromEMConverter converter2 = new FromEMConverter();
		return converter2.convertFromEM(content, targetFormat);
	}
}
