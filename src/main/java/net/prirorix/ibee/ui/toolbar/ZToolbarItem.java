/*
 * A toolbar item that carries an AZComponent instead of an action. Clicking it does nothing.
 */
package net.prirorix.ibee.ui.toolbar;

import net.prirorix.ibee.ui.z.renderer.AZComponent;

public class ZToolbarItem extends ToolbarItem {

	private AZComponent zComponent;

	public void setZComponent(AZComponent component) {
		this.zComponent = component;
	}
	
	public AZComponent getZComponent() {
		return zComponent;
	}
	
	public ZToolbarItem(String title) {
		super(title);
	}

	@Override
	public void click() {
		// ignore
	}

	
}
