/*
 * Default menu entry holding title, flags, data and icon, with setters returning this. Click
 * listeners are kept in registration order and fireClick notifies each with a new SelectionEvent,
 * with or without coordinates. Keyed data lives in a map created only on the first keyed set.
 */
package net.prirorix.ibee.ui.menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prirorix.ibee.ui.common.UiData;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.common.listener.SelectionListener;

public class MenuItem implements IMenuItem {

	/**
	 * Single UiData payload, separate from the keyed values in dataMap.
	 */
	private UiData data;
	private String title = "";
	private boolean isEnabled = true;
	private boolean isCheckable = false;
	private boolean isSelected = false;
	/**
	 * Null until the first setData(key, value); getData(key) returns null meanwhile.
	 */
	private Map<String, Object> dataMap;
	/**
	 * Package-visible, default 0.0; changed through setOrder.
	 */
	double order = 0.0;
	private List<SelectionListener<IMenuItem>> clickHandler = new ArrayList<>(); 
	private String icon;
	protected Class iconClass;
	
	public MenuItem(String title) {
		this.title  = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean getEnabled() {
		return isEnabled;
	}

	@Override
	public IMenuItem setEnabled(boolean value) {
		this.isEnabled = value;
		return this;
	}

	@Override
	public IMenuItem setTitle(String title) {
		this.title = title;
		return this;
	}

	@Override
	public boolean getCheckable() {
		return isCheckable;
	}

	@Override
	public IMenuItem setCheckable(boolean value) {
		this.isCheckable = value;
		return this;
	}

	@Override
	public IMenuItem setData(UiData data) {
		this.data = data;
		return this;
	}

	@Override
	public UiData getData() {
		return data;
	}

	@Override
	public boolean isSelected() {
		return isSelected;
	}

	@Override
	public IMenuItem setSelected(boolean value) {
		isSelected = value;
		return this;
	}
	
	public void setIcon(String path, Class clazz) {
		this.icon = path;
		this.iconClass = clazz;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public Class getIconClass() {
		return iconClass;
	}

	@Override
	public IMenuItem addClickHandler(SelectionListener<IMenuItem> l) {
		clickHandler.add(l);
		return this;
	}
	
	/**
	 * Each listener gets its own event; an exception from one listener stops the remaining ones.
	 */
	public void fireClick() {
		for (SelectionListener<IMenuItem> l : clickHandler) {
			l.onSelect(new SelectionEvent<IMenuItem>(this));
		}
	}
	
	/**
	 * Same as fireClick, but x and y are passed into each event.
	 */
	public void fireClick(double x, double y) {
		for (SelectionListener<IMenuItem> l : clickHandler) {
			l.onSelect(new SelectionEvent<IMenuItem>(this, x, y));
		}
	}

	@Override
	public IMenuItem setOrder(double order) {
		this.order = order;
		return this;
	}

	@Override
	public double getOrder() {
		return order;
	}

	@Override
	public IMenuItem appendTo(IMenu menu) {
		// Returns the item, so a chain continues on the item after appending.
		menu.addItem(this);
		return this;
	}

	@Override
	public IMenuItem setData(String key, Object data) {
		if (dataMap == null) {
			// Created on first use, so items without keyed data hold no map.
			dataMap = new HashMap<>();
		}
		// A repeated key replaces the earlier value.
		dataMap.put(key, data);
		return this;
	}

	@Override
	public Object getData(String key) {
		if (dataMap == null) {
			return null;
		}
		return dataMap.get(key);
	}


	
}
