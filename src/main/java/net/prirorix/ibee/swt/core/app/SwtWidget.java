/*
 * Keeps an ordered, duplicate-free list of menu providers and attaches a context menu to a control
 * whose items are rebuilt from every provider each time the menu is shown.
 */
package net.prirorix.ibee.swt.core.app;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.swt.core.renderer.SWTMenuRenderer;
import net.prirorix.ibee.ui.menu.IMenu;
import net.prirorix.ibee.ui.menu.IMenuProvider;
import net.prirorix.ibee.ui.menu.MenuFactory;

import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;

public abstract class SwtWidget implements ISwtWidget {

	private List<IMenuProvider> popupProviders;

	public void addContextMenuProvider(IMenuProvider provider) {
		// The list is created lazily, so removal before any add is a no-op.
		if (popupProviders == null) {
			popupProviders = new ArrayList<>();
		}
		if (!popupProviders.contains(provider)) {
			this.popupProviders.add(provider);
		}
	}

	public void removeContextMenuProvider(IMenuProvider provider) {
		if (popupProviders == null) {
			return;
		}
		popupProviders.remove(provider);
	}

	@Override
	public void createContextMenu(Control parent) {
		final Menu swtMenu = new Menu(parent);
		parent.setMenu(swtMenu);
		swtMenu.addMenuListener(new MenuListener() {
			public void menuShown(MenuEvent arg0) {
				if (popupProviders == null) {
					return;
				}
				// Merges every provider's items into one menu in registration order and renders
				// them into the same SWT menu each time it opens.
				IMenu menu = MenuFactory.createMenu();
				for (IMenuProvider provider : popupProviders) {
					menu.addItems(provider.create());
				}
				SWTMenuRenderer renderer = new SWTMenuRenderer(swtMenu);
				renderer.setAutoClear(true);
				renderer.renderMenu(menu, 0, 0);
			}

			public void menuHidden(MenuEvent arg0) {
			}
		});
	}

}
