/*
 * A static factory that builds toolbars and command or popup items and returns them as their
 * interface types. The command overloads differ in whether the item gets a title, an icon, or
 * both. The popup overloads differ in the same way, and every popup item keeps the UI parent it is
 * given for later popups.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.core.command.ICommand;
import net.prirorix.ibee.ui.menu.IMenu;

public class ToolbarFactory {
	public ToolbarFactory() {
		
	}
	
	public static IToolbar createToolbar() {
		return new ToolBar();
	}
	
	public static ICommandToolbarItem createCommandToolbarItem(String title, ICommand command) {
		return new CommandToolbarItem(title,command);
	}
	
	public static ICommandToolbarItem createCommandToolbarItem(String iconPath, Class iconClass, ICommand command) {
		return new CommandToolbarItem(iconPath,iconClass,command);
	}
	
	/**
	 * The icon constructor leaves the title empty, so the setTitle call afterwards is what gives
	 * the item its title.
	 */
	public static ICommandToolbarItem createCommandToolbarItem(String title, String iconPath, Class iconClass, ICommand command) {
		CommandToolbarItem item = new CommandToolbarItem(iconPath,iconClass,command);
		item.setTitle(title);
		return item;
	}
	
	/**
	 * Icon-only popup item: its title is an empty string.
	 */
	public static IPopupToolbarItem createPopupToolbarItem(String iconPath, Class iconClass, IMenu popup, Object uiParent) {
		return new PopupToolbarItem("",iconPath,iconClass,popup,uiParent);
	}
	
	/**
	 * Text-only popup item: the icon path and the icon class are both null.
	 */
	public static IPopupToolbarItem createPopupToolbarItem(String title, IMenu popup, Object uiParent) {
		return new PopupToolbarItem(title,null,null,popup,uiParent);
	}
	
	public static IPopupToolbarItem createPopupToolbarItem3(String title, String iconPath, Class iconClass,
			IMenu popup, Object uiParent) {
		return new PopupToolbarItem(title,iconPath,iconClass,popup,uiParent);
	}

}
