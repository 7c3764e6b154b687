/*
 * Dialog description adding a message and an Info, Warning or Error type; the title is handed to
 * the superclass through setTitle.
 */
package net.prirorix.ibee.ui.dialog.status;

import net.prirorix.ibee.ui.dialog.DialogDesc;

public class StatusDialogDesc extends DialogDesc {
	
	public enum StatusType {
		Info,
		Warning,
		Error
	}

	private String message;
	private StatusType type;
	
	public StatusDialogDesc(String title, String message, StatusType type) {
		super.setTitle(title);
		this.type = type;
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
	
	public StatusType getStatusType() {
		return type;
	}
}
