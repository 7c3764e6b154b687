/*
 * Handles a status-dialog command by showing a modal SWT message box with the command's title and
 * message and an icon chosen from its status type.
 */
package net.prirorix.ibee.swt.core.handler;

import net.prirorix.ibee.core.command.ICommand;
import net.prirorix.ibee.core.command.ICommandHandler;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.ui.dialog.status.OpenStatusDialogCommand;
import net.prirorix.ibee.ui.dialog.status.StatusDialogDesc;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class SwtOpenStatusDialogHandler implements ICommandHandler {

	private static final long serialVersionUID = 1L;

	public SwtOpenStatusDialogHandler() {
	}

	public void execute(ICommand command) {
		OpenStatusDialogCommand dlgCmd = (OpenStatusDialogCommand)command;
		StatusDialogDesc desc = dlgCmd.getDialog().getDialogDesc();

		Shell parent = dlgCmd.getContext().getValue(Shell.class);
		// A shell stored in the registry takes precedence over the one from the command context.
		Object ibeeParentShell = IbeeRegistry.getInstance().getValue(SwtConstants.IBEE_PARENT_SHELL);
		if (ibeeParentShell instanceof Shell) {
			parent = (Shell)ibeeParentShell;
		}

		Shell ownShell = null;
		if (parent == null) {
			// Without any parent, a temporary shell is made and disposed after the box closes,
			// since open blocks until then.
			parent = ownShell = new Shell();
		}

		// Types other than Warning and Error fall back to the information icon.
		int icon = SWT.ICON_INFORMATION;
		if (desc.getStatusType() == StatusDialogDesc.StatusType.Warning) {
			icon = SWT.ICON_WARNING;
		} else if (desc.getStatusType() == StatusDialogDesc.StatusType.Error) {
			icon = SWT.ICON_ERROR;
		}
		MessageBox box = new MessageBox(parent, icon | SWT.OK);
		box.setText(desc.getTitle());
		box.setMessage(desc.getMessage());
		box.open();
		if (ownShell != null) {
			ownShell.dispose();
		}
	}
}
