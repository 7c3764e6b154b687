/*
 * Contribution that appends a titled submenu item to the parent and returns that item's menu,
 * which MenuCreator then fills with the extensions registered under this id.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.ui.app.UiPart;

public class SubmenuContribution extends MenuContribution {

	protected String title;
	protected String id;

	public SubmenuContribution(String title, String id) {
		this.id  = id;
		this.title = title;
	}

	@Override
	public IMenu contributeToMenu(IMenu parent, UiPart part) {
		ISubMenuItem subItem = MenuFactory.createSubMenuItem(title);
		parent.addItem(subItem);
		return subItem.getMenu();
	}

	@Override
	public String getId() {
		return id;
	}

}
