/*
 * A clickable component with text, image, tooltip and optional toggle behaviour, all exposed
 * through getters. Clicks and hovers are reported by calling fireClick or fireMouseOver, which
 * notify the listeners kept in this class's own lists rather than the base class's event map.
 */
package net.prirorix.ibee.ui.z;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.ui.common.event.MouseOverEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.common.listener.MouseOverListener;
import net.prirorix.ibee.ui.common.listener.SelectionListener;
import net.prirorix.ibee.ui.z.renderer.AZComponent;

public class ZButton extends AZComponent {
	private String text;
	private ZImage image;
	private String tooltip;
	/**
	 * A new button carries neither toggle style until canToggle(boolean) is called; only the
	 * default zbutton style is set at construction.
	 */
	private boolean canToggle = false;
	/**
	 * Only stored here; fireClick does not flip it, so callers must update it themselves.
	 */
	private boolean toggleStatus = false;
	private List<SelectionListener<ZButton>> clickHandler = new ArrayList<>();
	private List<MouseOverListener<ZButton>> mouseOverHandler = new ArrayList<>();

	public ZButton() {
		this.text = "";
	}

	public ZButton(String text) {
		this.text = text;
	}

	/**
	 * Keeps exactly one of the two toggle styles on the component so the style list matches the
	 * flag.
	 */
	public void canToggle(boolean toggle) {
		this.canToggle = toggle;
		if (this.canToggle) {
			this.addStyle("btntoggle");
			this.removeStyle("btnnontoggle");
		} else {
			this.addStyle("btnnontoggle");
			this.removeStyle("btntoggle");
		}
	}

	public boolean canToggle() {
		return this.canToggle;
	}

	public boolean getToggleStatus() {
		return this.toggleStatus;
	}

	public void setToggleStatus(boolean clicked) {
		this.toggleStatus = clicked;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public String getTooltip() {
		return this.tooltip;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public void setImage(ZImage image) {
		this.image = image;
	}

	public ZImage getImage() {
		return this.image;
	}

	public void addClickHandler(SelectionListener<ZButton> l) {
		this.clickHandler.add(l);
	}

	public void addMouseMoveHandler(MouseOverListener<ZButton> l) {
		this.mouseOverHandler.add(l);
	}

	public List<SelectionListener<ZButton>> getClickHandler() {
		return clickHandler;
	}

	/**
	 * Button got clicked, inform listeners
	 * 
	 * @param x
	 * @param y
	 */
	public void fireClick(double x, double y) {
		// Each listener receives a fresh event holding this button and the coordinates, in
		// registration order.
		for (SelectionListener<ZButton> l : this.clickHandler) {
			l.onSelect(new SelectionEvent<ZButton>(this, x, y));
		}
	}

	/**
	 * Mouse is over the button, inform listeners
	 * 
	 * @param x
	 * @param y
	 */
	public void fireMouseOver(double x, double y) {
		for (MouseOverListener<ZButton> l : this.mouseOverHandler) {
			l.onMouseOver(new MouseOverEvent<ZButton>(this, x, y));
		}
	}

	/**
	 * Called from the base constructor before this class's fields are initialised, so the returned
	 * styles must not depend on instance state.
	 */
	@Override
	protected String[] getDefaultStyles() {
		return new String[] { "zbutton" };
	}
}
