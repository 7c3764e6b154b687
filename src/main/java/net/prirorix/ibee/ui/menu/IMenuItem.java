/*
 * Contract for a single menu entry with display state, attached data, an icon and click listeners.
 * Most setters return the item, so calls chain, e.g.
 * MenuFactory.createMenuItem("Open").setEnabled(false).appendTo(menu).
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.ui.common.UiData;
import net.prirorix.ibee.ui.common.listener.SelectionListener;

public interface IMenuItem {
	public String getTitle();
	public IMenuItem setTitle(String title);
	public boolean getEnabled();
	public IMenuItem setEnabled(boolean value);
	public boolean getCheckable();
	public IMenuItem setCheckable(boolean value);
	public IMenuItem setData(UiData data);
	public IMenuItem setData(String key, Object data);
	public UiData getData();
	public Object getData(String key);
	public boolean isSelected();
	public IMenuItem setSelected(boolean value);
	public String getIcon();
	/**
	 * Pairs with getIcon; MenuFactory always sets the path and this class together.
	 */
	Class getIconClass();
	IMenuItem addClickHandler(SelectionListener<IMenuItem> l);
	public IMenuItem setOrder(double order);
	public double getOrder();
	/**
	 * Adds this item to the menu and returns the item, not the menu.
	 */
	public IMenuItem appendTo(IMenu menu);
}
