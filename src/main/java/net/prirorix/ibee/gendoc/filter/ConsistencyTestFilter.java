/*
 * Retitles items that have both a name and a label child as "name: label". For example, name " T1
 * " with label "Check" becomes "T1: Check", since both parts are trimmed.
 */
package net.prirorix.ibee.gendoc.filter;

import net.prirorix.ibee.gendoc.Item;

public class ConsistencyTestFilter implements ItemFilter {

	@Override
	public void apply(Item item) {
		if (isTestSpec(item)) {
			String title = String.format("%s: %s", item.getChild("name").getContent().trim(), item.getChild("label").getContent().trim());
			item.setTitle(title);
		}
	}
	
	private boolean isTestSpec(Item item) {
		if (item.hasChild("name") && item.hasChild("label"))
			return true;
		return false;
	}

}
