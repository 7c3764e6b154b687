/*
 * Menu item owning a nested Menu, created with the item; getMenu returns that same instance.
 */
package net.prirorix.ibee.ui.menu;

public class SubMenuItem extends MenuItem implements ISubMenuItem {

	private IMenu subMenu = MenuFactory.createMenu();
	
	public SubMenuItem(String title) {
		super(title);
	}

	@Override
	public IMenu getMenu() {
		return subMenu;
	}


}
