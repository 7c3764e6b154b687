/*
 * Menu item with an empty label; subclasses add their own SWT entries to a Menu in createMenu.
 */
package net.prirorix.ibee.swt.core.renderer;

import net.prirorix.ibee.ui.menu.MenuItem;

import org.eclipse.swt.widgets.Menu;

public abstract class SwtWrappedMenuItem extends MenuItem {
	
	public abstract void createMenu(Menu menu);

	public SwtWrappedMenuItem() {
		super("");
	}


}
