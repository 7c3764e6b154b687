/*
 * SWT UI part that builds its control under a parent composite and exposes it with its shell.
 */
package net.prirorix.ibee.swt.core.app;

import net.prirorix.ibee.ui.app.UiPart;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public interface ISwtPart extends UiPart {

	Control create(Composite parent);

	Shell getShell();

	Control getControl();
}
