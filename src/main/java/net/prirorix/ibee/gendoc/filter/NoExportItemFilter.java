/*
 * Marks items that carry the noexport tag as ignored; this filter never clears an ignored flag.
 */
package net.prirorix.ibee.gendoc.filter;

import net.prirorix.ibee.gendoc.Item;

public class NoExportItemFilter implements ItemFilter {

	@Override
	public void apply(Item item) {
		if (isIgnored(item))
			item.setIgnored(true);

	}

	public boolean isIgnored(Item item) {
		return item.hasTag("noexport");
	}
}
