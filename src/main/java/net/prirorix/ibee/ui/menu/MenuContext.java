/*
 * Bundle of part, menu id and extension that MenuRegistry.isFiltered hands to each filter.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.core.app.IPart;

public class MenuContext {
	
	public IPart part;
	public String menu;
	public MenuExtension menuExtension;
}
