/*
 * A toolbar item that shows a menu over a UI parent object, either on click or, in drop-down mode,
 * through dropDown.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.ui.menu.IMenu;

public interface IPopupToolbarItem extends IToolbarItem {
	IMenu getMenu();

	Object getUiParent();

	void setUiParent(Object uiParent);

	boolean isDropDown();

	void isDropDown(boolean value);

	void dropDown();

}
