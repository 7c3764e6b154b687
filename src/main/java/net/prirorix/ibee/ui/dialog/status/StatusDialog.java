/*
 * Dialog whose description holds a title, message and status type; opening it executes an
 * OpenStatusDialogCommand carrying this dialog.
 */
package net.prirorix.ibee.ui.dialog.status;

import net.prirorix.ibee.ui.dialog.Dialog;

public class StatusDialog  extends Dialog {
	public StatusDialog(String title, String message, StatusDialogDesc.StatusType type) {
		super(new StatusDialogDesc(title, message, type));
	}
	
	@Override
	public void open() {
		OpenStatusDialogCommand cmd = new OpenStatusDialogCommand(this);
		cmd.execute();
	}
	
	@Override
	public StatusDialogDesc getDialogDesc() {
		// The cast holds for the description set here, because the constructor passes a
		// StatusDialogDesc to the superclass.
		return (StatusDialogDesc) dialogDesc;
	}
}
