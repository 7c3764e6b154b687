package net.prirorix.ibee.gendoc;

import net.prirorix.ibee.gendoc.org.OrgToEmConverter;

public class ToEMConverter {

	public String convertTitle(Item item) {
		return convert(item.getTitle(), item.getFormat());
	}

	public String convertContent(Item item) {
		return convert(item.getContent(), item.getFormat());
	}

	/**
	 * Converts a given input with a given format into em
	 * @param in The input content
	 * @param format The format of the input (orgMode)
	 */
	public String convert(String in, String format) {
		// Only "orgMode" is converted; a null format throws here.
		if (format.equals(ItemFormat.orgMode)) {
			return new OrgToEmConverter().convert(in);
		}
		// Any other format is passed through unchanged as em.
		return in;
	}
}
