/*
 * Toggle toolbar item that places a diagram element. All constructors chain to the title-only one,
 * so each item is a toggle and its tooltip is its title, and subclasses decide when it is enabled
 * and create the element at the pointer position.
 */
package net.prirorix.ibee.ui.diagram.toolbar;

import net.prirorix.ibee.ui.toolbar.ToolbarItem;

public abstract class TBElementItem extends ToolbarItem{
	public TBElementItem(String title) {
		super(title);
		super.setToggle(true);
	}
	public TBElementItem(String title, String iconPath) {
		this(title);
		super.setIcon(iconPath);
		super.setTooltop(title);
	}
	public TBElementItem(String title, String iconPath, Class iconClass) {
		this(title, iconPath);
		this.setIconClass(iconClass);
	}
	
	public abstract Object create(Object element, double pointerX, double pointerY);
	public abstract boolean canCreate(Object element);
	public abstract boolean isEnabled(Object element);
	public void click() {}
}
