/*
 * A toolbar item bound to a command that can add itself to a toolbar.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.core.command.ICommand;

public interface ICommandToolbarItem extends IToolbarItem {

	ICommand getCommand();

	void appendTo(IToolbar toolbar);

}
