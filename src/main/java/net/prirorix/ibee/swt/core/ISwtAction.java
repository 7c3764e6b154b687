/*
 * Action contract that also exposes the SWT shell the action uses.
 */
package net.prirorix.ibee.swt.core;

import net.prirorix.ibee.core.app.IAction;

import org.eclipse.swt.widgets.Shell;

public interface ISwtAction extends IAction {
	public Shell getShell();
}
