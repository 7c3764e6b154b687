/*
 * Builds SWT popup menus for controls: showPopup replaces the control's menu and opens it at once
 * with a given model, while createPopup installs a popup whose items are rebuilt for a menu id and
 * part on every show. Both dispose existing items before rendering, so repeated shows do not
 * duplicate entries. The registry passed to setRegistry is handed to MenuCreator on each rebuild.
 */
package net.prirorix.ibee.swt.core.creator;

import net.prirorix.ibee.swt.core.renderer.SWTMenuRenderer;
import net.prirorix.ibee.ui.app.UiPart;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.MenuCreator;
import net.prirorix.ibee.ui.menu.MenuRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class SwtMenuCreator {
	
	private MenuRegistry registry;
	
	public void setRegistry(MenuRegistry registry) {
		this.registry=registry;
	}
	
	public void showPopup(IMenu menu, Control parent) {
		// The old menu is captured before replacement so it can be disposed once the new popup is
		// installed, releasing its native resources.
		Menu previous = parent.getMenu();
		Menu popup = new Menu(parent.getShell(), SWT.POP_UP);
		parent.setMenu(popup);
		if (previous != null && !previous.isDisposed()) {
			previous.dispose();
		}
		popup.addListener(SWT.Show, (Event e) -> {
			for (MenuItem item : popup.getItems()) {
				item.dispose();
			}
			SWTMenuRenderer renderer = new SWTMenuRenderer(popup);
			renderer.renderMenu(menu,0,0);
		});
		popup.setVisible(true);
	}
	
	public void createPopup(final String menuId, final UiPart part, final Control parent) {
		final Menu popup = new Menu(parent.getShell(), SWT.POP_UP);
		parent.setMenu(popup);
		popup.addMenuListener(new MenuListener() {
			@Override
			public void menuHidden(MenuEvent e) {
			}
			@Override
			public void menuShown(MenuEvent e) {
				for (MenuItem item : popup.getItems()) {
					item.dispose();
				}
				// Calls the private overload with this popup as parent, so the model built from
				// the registry is rendered into it.
				createPopup(menuId, part, popup);
			}
		});
	}
	
	private void createPopup(String menuId, UiPart part, Menu parent) {
		MenuCreator menuCreator = new MenuCreator();
		menuCreator.setRegistry(registry);
		IMenu menu = menuCreator.createMenu(menuId,part);
		SWTMenuRenderer renderer = new SWTMenuRenderer(parent);
		renderer.renderMenu(menu,0,0);
	}
}
