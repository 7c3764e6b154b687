/*
 * Editing context of one resource: holds the command stack its recorded edits go on, so undo and
 * redo of that resource run through one history.
 */
package net.prirorix.ibee.core.resource.edit;

import net.prirorix.ibee.core.command.CommandStack;

public class EditingDomain {

	private final CommandStack commandStack = new CommandStack();

	public CommandStack getCommandStack() {
		return commandStack;
	}

}
