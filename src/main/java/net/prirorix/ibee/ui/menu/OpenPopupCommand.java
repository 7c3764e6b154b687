/*
 * Command carrying a menu, an opaque UI parent object and x and y coordinates, with a fixed string
 * id; it only stores these and exposes getters.
 */
package net.prirorix.ibee.ui.menu;

import net.prirorix.ibee.core.command.HandledCommand;

public class OpenPopupCommand extends HandledCommand {
	
	private static final long serialVersionUID = 1L;
	
	private IMenu menu;

	/**
	 * The defaults are overwritten by the only constructor.
	 */
	private double x = 0;
	private double y = 0;
	private Object uiParent;

	public OpenPopupCommand(IMenu menu, Object uiParent, double x, double y) {
		this.menu = menu;
		this.x = x;
		this.y = y;
		this.uiParent = uiParent;
	}
	
	public String getId() {
		
		return "net.prirorix.ibee.ui.openpopupcommand";
	}

	public IMenu getMenu() {
		return menu;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public Object getUiParent() {
		return uiParent;
	}

}
