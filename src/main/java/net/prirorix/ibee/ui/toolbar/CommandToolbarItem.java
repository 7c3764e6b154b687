/*
 * A toolbar item that runs an ICommand when clicked and adds itself to a toolbar through appendTo.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.core.command.ICommand;

public class CommandToolbarItem extends ToolbarItem implements ICommandToolbarItem {

	private ICommand command;

	public CommandToolbarItem(String title, ICommand command) {
		super(title);
		this.command = command;
	} 
	
	/**
	 * Icon-only variant: the title starts empty and the icon class goes into the inherited field.
	 */
	public CommandToolbarItem(String iconPath, Class iconClass, ICommand command) {
		super("");
		super.setIcon(iconPath);
		this.iconClass = iconClass;
		this.command = command;
	}
	
	@Override
	public void click() {
		// A null command makes click do nothing.
		if (command!=null) {
			command.execute();
		}
	}

	@Override
	public ICommand getCommand() {
		return this.command;
	}

	@Override
	public void appendTo(IToolbar toolbar) {
		toolbar.addItem(this);
	}

}
