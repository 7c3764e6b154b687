/*
 * Opens an SWT popup menu for an OpenPopupCommand. It resolves the parent control, renders the
 * command's menu into a new Menu with SWTMenuRenderer, moves it to display coordinates, and runs a
 * local event loop until the menu closes, after which the menu is disposed. For a toolbar item the
 * menu is placed just below that item instead of at the command's coordinates.
 */
package net.prirorix.ibee.swt.core.handler;

import net.prirorix.ibee.core.command.ICommand;
import net.prirorix.ibee.core.command.ICommandHandler;
import net.prirorix.ibee.swt.core.renderer.SWTMenuRenderer;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.OpenPopupCommand;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class SwtOpenPopupHandler implements ICommandHandler {

	private static final long serialVersionUID = 1L;

	public SwtOpenPopupHandler() {
	}

	public void execute(ICommand command) {
		OpenPopupCommand cmd = (OpenPopupCommand)command;
		IMenu menu = cmd.getMenu();
		if (menu == null) {
			return;
		}
		// uiParent has to be a ToolItem or a Control; anything else fails the cast below.
		Object uiParent = cmd.getUiParent();
		double x = cmd.getX();
		double y = cmd.getY();
		Control parent;
		if (uiParent instanceof ToolItem) {
			parent = ((ToolItem)uiParent).getParent();
		}
		else {
			parent = (Control)uiParent;
		}
		// Replaces the command's x and y with the item's place in its toolbar: items 24 and 30
		// wide before it, on a toolbar 28 high, give (54, 28), just under the item.
		if (uiParent instanceof ToolItem) {
			Point offset = getOffset(((ToolItem)uiParent).getParent(), (ToolItem)uiParent);
			x = offset.x;
			y = offset.y;
		}			
		final Menu swtMenu = new Menu(parent);

		SWTMenuRenderer renderer = new SWTMenuRenderer(swtMenu);
		renderer.renderMenu(menu, x, y);

		// x and y are relative to parent and are converted to screen coordinates, which
		// Menu.setLocation expects.
		Point location = parent.toDisplay((int)x, (int)y);
		swtMenu.setLocation(location.x, location.y);
		swtMenu.setVisible(true);
		// execute blocks here, dispatching events, until the menu is hidden or disposed, so the
		// dispose below runs only after the menu has closed.
		while (!swtMenu.isDisposed() && swtMenu.isVisible()) {
			if (!parent.getDisplay().readAndDispatch()) {
				parent.getDisplay().sleep();
			}
		}

		// cleanup
		swtMenu.dispose();
	}
	
	/**
	 * Sums the widths of the items before toolItem, treating the toolbar as one horizontal row; if
	 * toolItem is not found, the width of all items is returned.
	 */
	private Point getOffset(ToolBar toolBar, ToolItem toolItem) {
		int width = 0;
		int height = 0;
		for (ToolItem item : toolBar.getItems()) {
			if (item == toolItem) {
				break;
			}
			else {
				width += item.getWidth();
			}
		}
		height = toolBar.getBounds().height;
		return new Point(width, height);
	}
}
