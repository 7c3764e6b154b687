/*
 * Maps three UI commands (property dialog, popup menu and status dialog) to their SWT handlers.
 * register adds this factory to CommandFactoryRegistry, which can then ask canHandle and
 * createHandler for each command. getInstance hands out one lazily created instance, though the
 * public constructor also allows others.
 */
package net.prirorix.ibee.swt.core.handler;

import net.prirorix.ibee.core.command.CommandFactoryRegistry;
import net.prirorix.ibee.core.command.ICommandHandler;
import net.prirorix.ibee.core.command.ICommandHandlerFactory;
import net.prirorix.ibee.core.command.IHandledCommand;
import net.prirorix.ibee.ui.dialog.OpenPropertyDialogCommand;
import net.prirorix.ibee.ui.dialog.status.OpenStatusDialogCommand;
import net.prirorix.ibee.ui.menu.OpenPopupCommand;

public class SwtCommandHandlerFactory implements ICommandHandlerFactory {

	private static SwtCommandHandlerFactory instance;
	
	public SwtCommandHandlerFactory() {
	}

	public void register() {
		CommandFactoryRegistry.register(this);
	}
	
	/**
	 * The first call creates the instance; later calls return that same object.
	 */
	public static SwtCommandHandlerFactory getInstance() {
		if (instance == null){
			instance = new SwtCommandHandlerFactory();
		}
		return instance;
	}
	
	public boolean canHandle(IHandledCommand command) {
		if ((Object) command instanceof OpenPropertyDialogCommand) {
			return true;
		}
		if ((Object) command instanceof OpenPopupCommand) {
			return true;
		}
		if ((Object) command instanceof OpenStatusDialogCommand) {
			return true;
		}
		return false;
	}

	/**
	 * Tests run in the same order as in canHandle, so canHandle tells in advance whether a handler
	 * or null comes back.
	 */
	public ICommandHandler createHandler(IHandledCommand command) {
		if ((Object) command instanceof OpenPropertyDialogCommand) {
			return new SwtOpenPropertyDialogHandler();
		}
		if ((Object) command instanceof OpenPopupCommand) {
			return new SwtOpenPopupHandler();
		}
		if ((Object) command instanceof OpenStatusDialogCommand) {
			return new SwtOpenStatusDialogHandler();
		}
		return null;
	}

}
