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
		CommandToolbarItem item = new CommandToolbarItem(title,command);
		return item;
	}
	
	public static ICommandToolbarItem createCommandToolbarItem(String iconPath, Class iconClass, ICommand command) {
		CommandToolbarItem item = new CommandToolbarItem(iconPath,iconClass,command);
		return item;
	}
	
	public static ICommandToolbarItem createCommandToolbarItem(String title, String iconPath, Class iconClass, ICommand command) {
		CommandToolbarItem item = new CommandToolbarItem(iconPath,iconClass,command);
		item.setTitle(title);
		return item;
	}
	
	public static IPopupToolbarItem createPopupToolbarItem(String iconPath, Class iconClass, IMenu popup, Object uiParent) {
		PopupToolbarItem item = new PopupToolbarItem("",iconPath,iconClass,popup,uiParent);
		return item;
	}
	
	public static IPopupToolbarItem createPopupToolbarItem(String title, IMenu popup, Object uiParent) {
		PopupToolbarItem item = new PopupToolbarItem(title,null,null,popup,uiParent);
		return item;
	}
	
	public static IPopupToolbarItem createPopupToolbarItem3(String title, String iconPath, Class iconClass,
			IMenu popup, Object uiParent) {
		PopupToolbarItem item = new PopupToolbarItem(title,iconPath,iconClass,popup,uiParent);
		return item;
	}

}
