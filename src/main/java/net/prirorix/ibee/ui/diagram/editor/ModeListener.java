/*
 * Callback that receives the toolbar item passed when a mode switch is reported.
 */
package net.prirorix.ibee.ui.diagram.editor;

import net.prirorix.ibee.ui.toolbar.IToolbarItem;

public interface ModeListener {

	public void modeSwitched(IToolbarItem newItem);
	
}
