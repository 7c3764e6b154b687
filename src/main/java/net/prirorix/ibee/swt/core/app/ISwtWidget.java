/*
 * Widget contract adding installation of a context menu on an SWT control.
 */
package net.prirorix.ibee.swt.core.app;

import net.prirorix.ibee.ui.app.IWidget;

import org.eclipse.swt.widgets.Control;

public interface ISwtWidget extends IWidget {
	void createContextMenu(Control control);
}
