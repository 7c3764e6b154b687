/*
 * Keeps a toolbar item's display state in plain fields read back through the getters. setTitle is
 * the only setter that calls refresh; the other setters just store their value.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.ui.z.renderer.AZComponent;

/**
 * Base of the toolbar items: title, icon (read relative to iconClass), tooltip, size and the
 * toggle and selection state. A new title is rendered at once.
 */
public abstract class ToolbarItem extends AZComponent implements IToolbarItem {

	private String title;
	private String icon;
	protected Class iconClass;
	private String tooltip;
	private boolean toggle = false;
	/**
	 * Neither selectable nor enabled has a setter here, so only subclasses or code in this package
	 * can change them.
	 */
	protected boolean selectable = false;
	private boolean selected = false;
	protected boolean enabled = true;
	/**
	 * Width and height start at 0, and the setters store any value as given, negatives included.
	 */
	private int width = 0;
	private int height = 0;

	public ToolbarItem(String title) {
		this.title = title;
	}

	public ToolbarItem(String title, String icon) {
		this(title);
		this.icon = icon;
	}

	@Override
	public boolean isToggle() {
		return toggle;
	}

	@Override
	public void setToggle(boolean toggle) {
		this.toggle = toggle;
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setIconClass(Class<?> iconClass) {
		this.iconClass = iconClass;
	}

	@Override
	public Class<?> getIconClass() {
		return iconClass;
	}

	@Override
	public String getText() {
		// The text shown is the title field, the same one setTitle writes.
		return title;
	}

	@Override
	public void setTitle(String name) {
		this.title = name;
		// refresh comes after the assignment so that it renders the new title.
		refresh();
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setTooltop(String tooltip) {
		this.tooltip = tooltip;
	}

	@Override
	public String getTooltip() {
		return tooltip;
	}
}
