/*
 * Toggle toolbar item for connecting elements: subclasses decide which element may start a line
 * and which target may end it, then create the connection with a command stack. The constructors
 * chain so that each item is a toggle with its title as tooltip.
 */
package net.prirorix.ibee.ui.diagram.toolbar;

import net.prirorix.ibee.core.command.CommandStack;
import net.prirorix.ibee.core.diagram.Group;
import net.prirorix.ibee.ui.toolbar.ToolbarItem;

public abstract class TBLineItem extends ToolbarItem {	
	
	public TBLineItem(String title) {
		super(title);
		super.setToggle(true);
	}
	public TBLineItem(String title, String iconPath) {
		this(title);
		super.setIcon(iconPath);
		super.setTooltop(title);
	}
	public TBLineItem(String title, String iconPath, Class iconClass) {
		this(title, iconPath);
		this.setIconClass(iconClass);
	}
	
	public abstract boolean isSource(Object element);
	public abstract boolean isTarget(Object element, Object target);
	public abstract Object  create  (Object source, Object target, CommandStack commandStack);
	
	/**
	 * Returns a fresh empty Group on each call unless a subclass overrides it.
	 */
	public Group simulateLine() {
		return new Group();
	}
	
	public void click(){}
}
