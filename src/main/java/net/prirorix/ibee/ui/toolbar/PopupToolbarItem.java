/*
 * A toolbar item that opens its menu as a popup over a stored UI parent through OpenPopupCommand.
 * The drop-down flag decides which entry point opens it. In normal mode click opens the popup and
 * dropDown does nothing. In drop-down mode dropDown opens it and click does nothing.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.OpenPopupCommand;

public class PopupToolbarItem extends ToolbarItem implements IPopupToolbarItem {
	private IMenu menu;
	private Object uiParent;
	private boolean isDropdown;

	public PopupToolbarItem(String title, String icon, Class iconClass, IMenu menu, Object uiParent) { 
		super(title,icon);
		this.menu = menu;
		this.iconClass = iconClass;
		this.uiParent = uiParent;
	}
	
	@Override
	public void click() { 
		// In drop-down mode only dropDown opens the popup, so a plain click is ignored here. Both
		// paths pass 0.0 for the two coordinates, and both skip the popup when menu is null.
		if (isDropdown) {
			// do nothing
		} else 
		if (menu!=null) {
			OpenPopupCommand cmd = new OpenPopupCommand(menu, uiParent,0.0,0.0);
			cmd.execute();
		}
	}
	
	public void dropDown() { 
		if (isDropdown && menu!=null) {
			OpenPopupCommand cmd = new OpenPopupCommand(menu, uiParent,0.0,0.0);
			cmd.execute();
		}
	}

	public void setUiParent(Object uiParent) {
		this.uiParent = uiParent;
	}
	
	public IMenu getMenu() {
		return menu;
	}

	public Object getUiParent() {
		return uiParent;
	}

	@Override
	public boolean isDropDown() {
		return isDropdown;
	}
	
	@Override
	public void isDropDown(boolean value) {
		this.isDropdown = value;
	}
	
}
