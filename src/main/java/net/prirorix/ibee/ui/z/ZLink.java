/*
 * A clickable link with text, image and tooltip that mirrors the button but has no toggle state.
 * fireClick and fireMouseOver hand a new event to each listener in the class's own lists, in
 * registration order, without using the base class's event map.
 */
package net.prirorix.ibee.ui.z;

import java.util.ArrayList;
import java.util.List;

import net.prirorix.ibee.ui.common.event.MouseOverEvent;
import net.prirorix.ibee.ui.common.event.SelectionEvent;
import net.prirorix.ibee.ui.common.listener.MouseOverListener;
import net.prirorix.ibee.ui.common.listener.SelectionListener;
import net.prirorix.ibee.ui.z.renderer.AZComponent;

public class ZLink extends AZComponent {
	private String text;
	private ZImage image;
	private String tooltip;
	/**
	 * getClickHandler returns this live list, so changes made through it affect later clicks.
	 */
	private List<SelectionListener<ZLink>> clickHandler = new ArrayList<>();
	private List<MouseOverListener<ZLink>> mouseOverHandler = new ArrayList<>();

	public ZLink() {
		this.text = "";
	}

	public ZLink(String text) {
		this.text = text;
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

	public void addClickHandler(SelectionListener<ZLink> l) {
		this.clickHandler.add(l);
	}

	public void addMouseMoveHandler(MouseOverListener<ZLink> l) {
		this.mouseOverHandler.add(l);
	}

	public List<SelectionListener<ZLink>> getClickHandler() {
		return clickHandler;
	}

	/**
	 * Link got clicked, inform listeners
	 * 
	 * @param x
	 * @param y
	 */
	public void fireClick(double x, double y) {
		for (SelectionListener<ZLink> l : this.clickHandler) {
			l.onSelect(new SelectionEvent<ZLink>(this, x, y));
		}
	}

	/**
	 * Mouse is over the link, inform listeners
	 * 
	 * @param x
	 * @param y
	 */
	public void fireMouseOver(double x, double y) {
		for (MouseOverListener<ZLink> l : this.mouseOverHandler) {
			l.onMouseOver(new MouseOverEvent<ZLink>(this, x, y));
		}
	}

	/**
	 * Read by the base constructor before this class's fields exist, so it returns a constant and
	 * the zlink style is added at creation.
	 */
	@Override
	protected String[] getDefaultStyles() {
		return new String[] { "zlink" };
	}
}
