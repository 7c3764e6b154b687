package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.ui.app.UiPart;

/**
 * Defines a class which can contribute to a specific menu
 *
 */
public abstract class MenuContribution {

	/**
	 * Extends parent with menu items
	 * @param parent
	 * @param part
	 * @return null if nothing is contributed; otherwise the extended/new menu
	 */
	public abstract IMenu contributeToMenu(IMenu parent, UiPart part);
	
	public abstract String getId();
	
}
