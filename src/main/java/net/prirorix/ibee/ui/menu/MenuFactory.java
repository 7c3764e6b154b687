/*
 * Static constructors for the menu types, mostly returned behind their interfaces.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.core.command.ICommand;

public class MenuFactory {

	public static ICommandMenuItem createCommandMenuItem(String title, ICommand command) {
		return new CommandMenuItem(title, command);
	}

	public static IMenuItem createMenuItem(String title) {
		return new MenuItem(title);
	}
	
	public static IMenuItem createMenuItem(String iconPath, Class iconClass) {
		// Icon-only item: the title is the empty string.
		return createMenuItem("", iconPath, iconClass);
	}

	public static IMenuItem createMenuItem(String title, String iconPath, Class iconClass) {
		MenuItem item = new MenuItem(title);
		// setIcon exists on MenuItem but not on IMenuItem, hence the concrete local type.
		item.setIcon(iconPath, iconClass);
		return item;
	}

	public static IMenu createMenu() {
		return new Menu();
	}

	public static MenuSeparator createSeparatorItem() {
		return new MenuSeparator();
	}

	public static ISubMenuItem createSubMenuItem(String title) {
		return new SubMenuItem(title);
	}

}
