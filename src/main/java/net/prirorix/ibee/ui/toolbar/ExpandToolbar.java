/*
 * A toolbar subclass that holds a list of nested toolbars besides its own items.
 */
package net.prirorix.ibee.ui.toolbar;

import java.util.List;

public class ExpandToolbar extends ToolBar {

	List<IToolbar> toolbars;
	
	public ExpandToolbar() {
		
	}
}
