/*
 * Fills a menu for a menu id: the contribution registered under that id runs first, then each
 * extension for the id, in priority order, that all registry filters accept. An extension
 * returning a submenu pulls in the extensions of its own contribution id recursively, into that
 * submenu or, when elided, into the parent.
 */
package net.prirorix.ibee.ui.menu;

import java.util.List;

import net.prirorix.ibee.ui.app.UiPart;

/**
 * Generates menus for a specific menu ID
 *
 */
public class MenuCreator {

	private MenuRegistry registry;
	
	public void setRegistry(MenuRegistry registry) {
		this.registry = registry;
	}
	
	public IMenu createMenu(String menuId, UiPart part) {
		IMenu menu = MenuFactory.createMenu();
		createMenu(menuId, part, menu);
		return menu;
	}
	
	public void createMenu(String menuId, UiPart part, IMenu parent) {

		// Falls back to the shared MenuRegistry instance when no registry was set.
		MenuRegistry registry = this.registry;
		if (registry == null) {
			registry = MenuRegistry.getInstance();
		}
		
		MenuContribution menuContribution = registry.getMenuContribution(menuId);
		if (menuContribution != null) {
			menuContribution.contributeToMenu(parent, part);
		}
		createMenuInternal(menuId, part, parent);
	}
	

	private void createMenuInternal(String menuId, UiPart part, IMenu parent) {
		MenuRegistry registry = this.registry;
		if (registry == null) {
			registry = MenuRegistry.getInstance();
		}

		List<MenuExtension> extensions = registry.getExtensions(menuId);
		
		Double priorityPrev = null;
		for (MenuExtension extension : extensions) {
			// isFiltered is true when every filter accepts, so this skips rejected extensions.
			if (!registry.isFiltered(menuId, extension, part)) {
				continue;
			}
			double priority = extension.getPriority();
			// Only a rise between accepted extensions adds a separator: priorities 0, 0, 1 put one
			// separator before the third.
			if (priorityPrev != null && priority > priorityPrev) {
				parent.addItem(MenuFactory.createSeparatorItem());
			}
			priorityPrev = priority;
			MenuContribution menuContribution = extension.getMenuContribution();
			IMenu subMenu = menuContribution.contributeToMenu(parent, part);
			if (subMenu != null) {
				String subMenuId = menuContribution.getId();
				if (extension.getElide()) {
					createMenuInternal(subMenuId, part, parent);
				}
				else {
					createMenuInternal(subMenuId, part, subMenu);
				}
			}
		}
	}

	
}
