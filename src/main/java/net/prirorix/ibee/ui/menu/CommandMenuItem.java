/*
 * Menu item that also carries an ICommand, set once in the constructor;
 * MenuFactory.createCommandMenuItem builds it.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.core.command.ICommand;

public class CommandMenuItem extends MenuItem implements ICommandMenuItem {
	private ICommand command;
	
	public CommandMenuItem(String title, ICommand command) {
		super(title);
		this.command = command;
	}

	@Override
	public ICommand getCommand() {
		return command;
	}

}
