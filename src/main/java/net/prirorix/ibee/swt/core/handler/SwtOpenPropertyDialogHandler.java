/*
 * Shows the dialog from an OpenPropertyDialogCommand as an SwtPropertyDlg, taking it from the
 * command or else from its provider. The parent shell is the registry's IBEE_PARENT_SHELL when
 * that holds a Shell, otherwise the Shell from the command context. With neither, a temporary
 * Shell is made and disposed after the dialog returns.
 */
package net.prirorix.ibee.swt.core.handler;

import net.prirorix.ibee.core.command.ICommand;
import net.prirorix.ibee.core.command.ICommandHandler;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.swt.core.dialog.SwtPropertyDlg;
import net.prirorix.ibee.ui.dialog.OpenPropertyDialogCommand;
import net.prirorix.ibee.ui.dialog.PropertyDialog;

import org.eclipse.swt.widgets.Shell;

public class SwtOpenPropertyDialogHandler implements ICommandHandler {

	private static final long serialVersionUID = 1L;

	public SwtOpenPropertyDialogHandler() {
	}

	public void execute(ICommand command) {
		OpenPropertyDialogCommand dlgCmd = (OpenPropertyDialogCommand)command;
		PropertyDialog propertyDlg = dlgCmd.getPropertyDialog();
		if (propertyDlg == null) {
			// Only if the command carries no dialog is the provider asked; a null from the
			// provider ends the command.
			propertyDlg = dlgCmd.getPropertyDialogProvider().getDialog();
		}
		if (propertyDlg == null) {
			return;
		}

		propertyDlg.setValid(false);
		
		Shell parent = dlgCmd.getContext().getValue(Shell.class);
		// A Shell in the registry takes precedence over the one in the command context.
		Object ibeeParentShell = IbeeRegistry.getInstance().getValue(SwtConstants.IBEE_PARENT_SHELL);
		if (ibeeParentShell instanceof Shell) {
			parent = (Shell)ibeeParentShell;
		}

		boolean ownParent = false;
		if (parent == null) {
			parent = new Shell();
			ownParent = true;
		}
		
		SwtPropertyDlg dlg = new SwtPropertyDlg(propertyDlg, parent);
		dlg.center();
		dlg.show();
		// Only a shell created here is disposed, once show has returned; a shell from the context
		// or registry is left open.
		if (ownParent) {
			parent.dispose();
		}
	}
}
