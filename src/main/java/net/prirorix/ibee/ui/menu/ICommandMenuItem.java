/*
 * Menu item type that exposes a command tied to the item.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.core.command.ICommand;

public interface ICommandMenuItem extends IMenuItem {
	ICommand getCommand();
}
