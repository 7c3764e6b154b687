/*
 * Bridges the generic action entry point to an SWT-typed one, caching the invoking part's shell on
 * first use unless a shell was set beforehand.
 */
package net.prirorix.ibee.swt.core;

import net.prirorix.ibee.core.app.Action;
import net.prirorix.ibee.core.app.IPart;
import net.prirorix.ibee.core.command.ExecutionException;
import net.prirorix.ibee.swt.core.app.ISwtPart;

import org.eclipse.swt.widgets.Shell;

public abstract class SwtAction extends Action implements ISwtAction {

	private Shell shell;

	public abstract void execute(ISwtPart part);

	@Override
	public final void execute(IPart component) throws ExecutionException {
		// Only the first SWT part seen fills the shell; later calls keep it.
		if (shell == null && component instanceof ISwtPart) {
			shell = ((ISwtPart) component).getShell();
		}
		execute((ISwtPart) component);
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	public void setShell(Shell shell) {
		this.shell = shell;
	}
}
