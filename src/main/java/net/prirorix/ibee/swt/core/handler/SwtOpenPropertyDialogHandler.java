package net.prirorix.ibee.swt.core.handler;

import net.prirorix.ibee.core.command.ICommand;
import net.prirorix.ibee.core.command.ICommandHandler;
import net.prirorix.ibee.core.registry.IbeeRegistry;
import net.prirorix.ibee.swt.core.SwtConstants;
import net.prirorix.ibee.swt.core.dialog.SwtPropertyDlg;
import net.prirorix.ibee.ui.dialog.OpenPropertyDialogCommand;
import net.prirorix.ibee.ui.dialog.PropertyDialog;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Shell;

public class SwtOpenPropertyDialogHandler implements ICommandHandler {

	private static final long serialVersionUID = 1L;

	public SwtOpenPropertyDialogHandler() {
	}

	public void execute(ICommand command) {
		OpenPropertyDialogCommand dlgCmd = (OpenPropertyDialogCommand)command;
		PropertyDialog propertyDlg = dlgCmd.getPropertyDialog();
		if (propertyDlg == null) {
			propertyDlg = dlgCmd.getPropertyDialogProvider().getDialog();
		}
		if (propertyDlg == null) {
			return;
		}

		propertyDlg.setValid(false);
		
		Shell parent = dlgCmd.getContext().getValue(Shell.class);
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
		if (ownParent) {
			disposeWhenUnused(parent);
		}
	}

	private static void disposeWhenUnused(final Shell shell) {
		Shell[] children = shell.getShells();
		if (children.length == 0) {
			shell.dispose();
			return;
		}
		for (Shell child : children) {
			child.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					if (!shell.isDisposed()) {
						shell.dispose();
					}
				}
			});
		}
	}
}
