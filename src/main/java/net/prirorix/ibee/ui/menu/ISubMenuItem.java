/*
 * Menu item that owns a nested menu, returned by getMenu.
 */
package net.prirorix.ibee.ui.menu;

public interface ISubMenuItem extends IMenuItem {
	IMenu getMenu();
}
