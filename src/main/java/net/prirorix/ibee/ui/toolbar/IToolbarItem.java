/*
 * The contract for one toolbar entry: toggle and selection state, icon path and icon class, text,
 * size, tooltip, enabled state and a click action.
 */
package net.prirorix.ibee.ui.toolbar;

public interface IToolbarItem {
	
	boolean isToggle();
	void setToggle(boolean toggle);
	
	boolean isSelectable();
	
	boolean isSelected();
	void setSelected(boolean selected);
	
	void setIcon(String icon);
	String getIcon();
	void setIconClass(Class<?> iconClass);
	Class<?> getIconClass();
	String getText();
	void setTitle(String name);
	
	void click();

	boolean isEnabled();
	
	void setWidth(int width);
	void setHeight(int height);
	int getWidth();
	int getHeight();
	
	void setTooltop(String tooltip);
	String getTooltip();
	
}
