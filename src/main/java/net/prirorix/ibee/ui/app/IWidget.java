/*
 * Contract for widgets that can be refreshed and whose context-menu providers can be added or
 * removed.
 */
package net.prirorix.ibee.ui.app;

import net.prirorix.ibee.ui.menu.IMenuProvider;

public interface IWidget {
	
	public void addContextMenuProvider(IMenuProvider menuProvider);
	public void removeContextMenuProvider(IMenuProvider menuProvider);

	public void refresh();
}
