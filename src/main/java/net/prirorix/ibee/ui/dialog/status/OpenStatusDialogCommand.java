/*
 * Wraps a StatusDialog in a command with a fixed id; StatusDialog.open builds one around itself
 * and executes it.
 */
package net.prirorix.ibee.ui.dialog.status;

import net.prirorix.ibee.core.command.HandledCommand;

public class OpenStatusDialogCommand extends HandledCommand{
	
	private StatusDialog dialog;

	public OpenStatusDialogCommand(StatusDialog dialog) {
		this.dialog = dialog;
	}

	public String getId() {
		return "net.prirorix.ibee.ui.openstatusdialogcommand";
	}

	public StatusDialog getDialog() {
		return dialog;
	}

}
